package jp.quatenex.common.android.notice.config;

import android.os.AsyncTask;

import jp.quatenex.common.android.notice.NoticeConfig;
import jp.quatenex.common.android.notice.NoticeListener;
import jp.quatenex.common.android.notice.http.NoticeLogger;
import jp.quatenex.common.android.notice.model.CallbackResult;
import jp.quatenex.common.android.notice.model.DefaultCallbackResult;
import jp.quatenex.common.android.notice.model.NoticeException;
import jp.quatenex.common.android.notice.model.NoticeException.ErrorType;

/**
 *
 * 공지 라이브러리의 비동기 요청에 대한 추상클래스. 각 요청별로 인스턴스 생성해서 사용하도록 한다.
 *
 * @param <T> 응답형식
 *
 */
public abstract class NoticeTask<T> extends AsyncTask<Object, Object, CallbackResult<T>> {

	protected static NoticeLogger logger = new NoticeLogger("NoticeAsyncTask");

	/**
	 * May be null; onPostExecute then skips the callback.
	 */
	NoticeListener<T> listener;

	public NoticeTask(NoticeListener<T> listener) {
		this.listener = listener;
	}

	/**
	 * api resolve 실행하기.
	 */
	private CallbackResult<T> resolveResult() {
		try {
			// Called only to check for an exception; a missing context becomes an error result
			// without touching the cache or the network.
			NoticeConfig.getContext();
		} catch (Exception e) {
			logger.error("NoticeAsyncTask context is null");
			NoticeException error = new NoticeException(ErrorType.ILLEGAL_PARAMETER, "context is null");
			return new CallbackResult<T>(error);
		}

		// A non-null cached result short-circuits the network request.
		CallbackResult<T> cb = this.loadCached();

		if (cb == null) {

			// 네트웍 요청을 수행하자.
			DefaultCallbackResult<T> result = fetch();
			// Every branch yields a non-null result, so onPostExecute can dereference it.
			if (result == null) {
				cb = new CallbackResult<T>(new NoticeException(ErrorType.UNKNOWN_ERROR, "api result null"));
			} else if (result.hasData()) {
				cb = new CallbackResult<T>(result.getData());
			} else {
				cb = new CallbackResult<T>(result.getError());
			}
		}

		return cb;
	}

	/**
	 * 가능하면 캐시에서 정보를 로딩하여 보낸다. 캐시가 있으면 네트웍을 통해 가져오지 않는다. default는 null.
	 */
	protected CallbackResult<T> loadCached() {
		return null;
	}

	/**
	 * 이 api가 외부망 접속을 필요로 할 경우 이 메소드를 구현한다.
	 *
	 * @return api 결과
	 */
	protected abstract DefaultCallbackResult<T> fetch();

	@Override
	protected CallbackResult<T> doInBackground(Object... parameters) {
		// Runs on a background thread; onPostExecute later gets the result on the UI thread.
		return resolveResult();
	}

	/**
	 * 네트웍 가져온 결과에 대한 처리 별도 처리 해야 할 경우 이 메소드를 구현한다. default는 아무동작도 하지 않는다.
	 *
	 * @param result 결과
	 */
	protected void onResult(CallbackResult<T> result) {
		// 없으면 아무것도 하지않는다.
	}

	@Override
	protected void onPostExecute(CallbackResult<T> result) {
		// onResult runs before the listener, so subclass side effects such as caching are done
		// before onComplete.
		super.onPostExecute(result);
		logger.debug("Notice result : " + result.toString());
		onResult(result);

		if (listener != null) {
			listener.onComplete(result.hasData(), result);
		}
	}

}
