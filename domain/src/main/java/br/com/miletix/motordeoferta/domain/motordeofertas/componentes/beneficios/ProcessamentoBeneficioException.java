package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios;

/**
 * Unchecked, so benefit processing can raise it without throws clauses. For example, it is raised
 * when a prorated item matches no selected product.
 */
public class ProcessamentoBeneficioException extends RuntimeException {

	private static final long serialVersionUID = 1885123986435465837L;

	/**
	 * Cria uma nova instancia desta exceção
	 * 
	 *@param msg
	 */
	public ProcessamentoBeneficioException(String msg){
		super(msg);
	}
	
	/**
	 * Cria uma nova instancia desta exceção
	 * 
	 *@param msg
	 *@param cause
	 */
	public ProcessamentoBeneficioException(String msg, Throwable cause) {
        super(msg, cause);
    }
	
	/**
	 * Cria uma nova instancia desta exceção
	 *
	 *@param cause
	 */
	public ProcessamentoBeneficioException(Throwable cause) {
        super(cause);
    }
}
