/*
 * Reads the host's physical memory and processor count from the running JVM and logs a warning
 * when either is below a fixed minimum. validarRequisitosMinimos gets memory through reflection on
 * the operating-system MXBean, converts it to gigabytes, reads the processor count and compares
 * both. No state is kept, so every call reads the values again.
 */
package br.com.miletix.motordeoferta.domain.configuracao.serverHost;

import br.com.miletix.motordeoferta.shared.utils.LoggerHelper;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.lang.reflect.Method;
import java.math.BigDecimal;

public class ServerHostInfo {

	public long getTotalPhysicalMemorySize()  {
		
		try {
			OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
			// The public method is looked up on the runtime class of the bean and made accessible,
			// because the platform interface does not declare it.
			Method method = os.getClass().getMethod("getTotalPhysicalMemorySize");
			method.setAccessible(true);
			
			// The cast unboxes the reflective result. Any checked failure from the lookup or the
			// invocation is wrapped in a RuntimeException, which reaches callers such as
			// validarRequisitosMinimos unchecked.
			return (Long) method.invoke(os);
			
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
	}
	
	public short getQuantidadeProcessadores() {
		return (short) Runtime.getRuntime().availableProcessors();
	}
	
	public float getTotalMemoriaRamFisicaEmGigas() {
		BigDecimal memorySizeInBytes = new BigDecimal(this.getTotalPhysicalMemorySize());
		// Divides by 1000, then by 1024 twice: 8,192,000,000 bytes gives 8,192,000, then 8000,
		// then 7.8125. The divisors have only the factors 2 and 5, so divide without a rounding
		// mode always gives an exact result.
		BigDecimal memorySizeInKiloBytes = memorySizeInBytes.divide(new BigDecimal(1000));
		BigDecimal memorySizeInMegaBytes = memorySizeInKiloBytes.divide(new BigDecimal(1024));
		BigDecimal memorySizeInGigaBytes = memorySizeInMegaBytes.divide(new BigDecimal(1024));
		return memorySizeInGigaBytes.floatValue();
	}
	
	public void validarRequisitosMinimos() {
		float memoryRecommended = 4.0f;
		short totalCPURecommended = 4;
		float memorySizeGB = this.getTotalMemoriaRamFisicaEmGigas();
		short totalCPUs = this.getQuantidadeProcessadores();
		
		String msgWarning = "";
		
		if(memorySizeGB < memoryRecommended) {
			msgWarning += String.format("\n \t Quantidade recomendada de memoria não atingida"
					+ "(Memoria do host: %f GB, Quantidade recomendada: %f GB)", memorySizeGB, memoryRecommended);
		}
		
		if(totalCPUs < totalCPURecommended) {
			msgWarning += String.format("\n \t Quantidade recomendada de cores de CPUs não atingida"
					+ "( Cores do host: %d, Quantidade recomendada: %d)", totalCPUs, totalCPURecommended);
		}
		
		// Both checks append to the same string, so a host that misses both limits gets one log
		// entry with two lines. Nothing is logged when the string is empty.
		if(msgWarning.length()>0) {
			msgWarning = "\n\n ########################### ALERTA ##############################" + 
					"\nEste host não possui os requisitos minimos recomendados" + msgWarning  + 
					"\n ########################### ALERTA ############################## \n\n";
			LoggerHelper.warn(ServerHostInfo.class, " ".concat(msgWarning));
		}
	}
	
	
}
