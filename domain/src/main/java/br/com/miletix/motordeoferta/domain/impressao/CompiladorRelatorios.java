package br.com.miletix.motordeoferta.domain.impressao;

import java.io.File;

import net.sf.jasperreports.engine.JasperCompileManager;

/**
 * Build step (exec-maven-plugin in process-classes): compiles every .jrxml of the folder args[0]
 * into args[1]/&lt;name&gt;.jasper, where ImpressoraBs loads it.
 */
public final class CompiladorRelatorios {

	private CompiladorRelatorios() {
	}

	public static void main(String[] args) throws Exception {
		File destino = new File(args[1]);
		destino.mkdirs();
		for (File fonte : new File(args[0]).listFiles((pasta, nome) -> nome.endsWith(".jrxml"))) {
			String jasper = fonte.getName().replace(".jrxml", ".jasper");
			JasperCompileManager.compileReportToFile(fonte.getPath(), new File(destino, jasper).getPath());
		}
	}
}
