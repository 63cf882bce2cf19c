/*
 * Callback for one asynchronous request, told whether data arrived along with the result.
 */
package jp.quatenex.common.android.notice;

import jp.quatenex.common.android.notice.model.CallbackResult;

/**
 * 비동기 요청의 결과를 받는다.
 */
public interface NoticeListener<T> {

	void onComplete(boolean hasData, CallbackResult<T> result);
}
