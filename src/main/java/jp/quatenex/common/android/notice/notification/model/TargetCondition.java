/*
 * One targeting rule as three raw strings: type, condition and value. getType converts type
 * through TargetType.parse, so unknown or missing text reads as undefined, while condition and
 * value are returned unchanged.
 */
package jp.quatenex.common.android.notice.notification.model;

public final class TargetCondition {
	private String type;
	private String condition;
	private String value;

	public final TargetType getType() {
		return TargetType.parse(type);
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final String getCondition() {
		return condition;
	}

	public final void setCondition(String condition) {
		this.condition = condition;
	}

	public final String getValue() {
		return value;
	}

	public final void setValue(String value) {
		this.value = value;
	}

	@Override
	public final String toString() {
		return "[type : " + type + ", condition : " + condition + ", value : "
				+ value + "]";
	}
}
