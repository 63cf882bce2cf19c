/*
 * Two values, LINE3RD and LINE, with no fields or behaviour of their own.
 */
package jp.quatenex.common.android.notice.model;

public enum LineTarget {
	LINE3RD, LINE
}
