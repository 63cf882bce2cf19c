package jp.quatenex.common.android.notice.model;

/**
 * A final CallbackResult offering only the empty and the error constructors, so data can be given
 * only through setData.
 */
public final class DefaultCallbackResult<T> extends CallbackResult<T> {

	public DefaultCallbackResult() {
		super();
	}

	public DefaultCallbackResult(NoticeException e) {
		super(e);
	}
	
}
