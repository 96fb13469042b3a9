package org.geotools.data.gridcoverage.exception;

/**
 * Exceção lançada para agrupar todas as outras exceções do pacote {@link org.geotools.data.gridcoverage}.
 *
 */
public class DataAccessGridCoverageException extends Exception {
	
	private static final long serialVersionUID = -7147426222523440291L;

	public DataAccessGridCoverageException(String msg) {
		super(msg);
	}
	
	/**
	 * Keeps the original exception as the cause, so its stack trace is preserved.
	 */
	public DataAccessGridCoverageException(String msg, Throwable t) {
		super(msg, t);
	}

}
