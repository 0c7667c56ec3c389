package cn.dralavo.base.request.param;

public class ApiException extends RuntimeException {

	/**
	 * MIN_VALUE means no code was given, as with the no-argument constructor.
	 */
	protected int code = Integer.MIN_VALUE;
	protected String message = null;

	public ApiException() {
	}

	public ApiException(final int code, final String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public String getMessage() {
		return getErrorMessage();
	}

	/**
	 * Falls back to the superclass message, which neither constructor here sets.
	 */
	public final String getErrorMessage() {
		return (message != null) ? message : super.getMessage();
	}

	public final int getCode() {
		return code;
	}

}
