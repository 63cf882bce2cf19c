/*
 * Mutable bean for one notification as read from server JSON. NotificationDataManager serializes
 * it back to JSON with JsonConverter for storage. It holds id and revision, display content and
 * links, open and close values, targeting conditions and display flags. status is kept as the raw
 * string and converted to NotificationStatus on each read. toString lists every field, including
 * the targets.
 */
package jp.quatenex.common.android.notice.notification.model;

import java.util.List;

public final class NotificationData {
	private long id;
	private long revision;
	private String title;
	private int format;
	private String body;
	private String contentUrl;

	private String marketAppLink;
	private String linkUrl;

	/**
	 * type is a public raw string with no accessor; unlike status, nothing in this class parses
	 * it.
	 */
	public String type;
	/**
	 * Kept unparsed so unknown server values survive serialization; getStatus converts it on
	 * demand.
	 */
	private String status;
	private long open;
	private long close;
	/**
	 * May be null; toString checks for that before iterating.
	 */
	private List<TargetCondition> targets;
	
	/**
	 * The defaults hold when the source data omits these fields: false, false and 0.
	 */
	private boolean startupOnly = false;
	private boolean repeat = false;
	private int interval = 0;

	private boolean immediately;
	private int btnType;

	public final long getId() {
		return id;
	}

	public final void setId(long id) {
		this.id = id;
	}

	public final long getRevision() {
		return revision;
	}

	public final void setRevision(long revision) {
		this.revision = revision;
	}

	/**
	 * Parses on every call, e.g. "opened" gives OPENED, and null or unknown text gives UNDEFINED.
	 */
	public final NotificationStatus getStatus() {
		return NotificationStatus.parse(status);
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final boolean isImmediately() {
		return immediately;
	}

	public final void setImmediately(boolean immediately) {
		this.immediately = immediately;
	}

	public final long getOpen() {
		return open;
	}

	public final void setOpen(long open) {
		this.open = open;
	}

	public final long getClose() {
		return close;
	}

	public final void setClose(long close) {
		this.close = close;
	}

	public final List<TargetCondition> getTargets() {
		return targets;
	}

	public final void setTargets(List<TargetCondition> targets) {
		this.targets = targets;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final int getFormat() {
		return format;
	}

	public final void setFormat(int format) {
		this.format = format;
	}

	public final String getLinkUrl() {
		return linkUrl;
	}

	public final void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public final String getContentUrl() {
		return contentUrl;
	}

	public final void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public final String getBody() {
		return body;
	}

	public final void setBody(String body) {
		this.body = body;
	}

	public final int getBtnType() {
		return btnType;
	}

	public final void setBtnType(int btnType) {
		this.btnType = btnType;
	}

	public final boolean isRepeat() {
		return repeat;
	}

	public final void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	public final String getMarketAppLink() {
		return marketAppLink;
	}

	public final void setMarketAppLink(String marketAppLink) {
		this.marketAppLink = marketAppLink;
	}

	public final boolean isStartupOnly() {
		return startupOnly;
	}

	public final void setStartupOnly(boolean startupOnly) {
		this.startupOnly = startupOnly;
	}

	public final int getInterval() {
		return interval;
	}

	public final void setInterval(int interval) {
		this.interval = interval;
	}

	@Override
	public final String toString() {
		StringBuilder str = new StringBuilder();
		str.append("id : ").append(id).append(", revision : ").append(revision)
				.append(", status : ").append(status).append(", title : ")
				.append(title).append(", type : ").append(type)
				.append(", body : ").append(body).append(", immediately : ")
				.append(immediately).append(", format : ").append(format)
				.append(", contentUrl : ").append(contentUrl)
				.append(", linkUrl : ").append(linkUrl).append(", open : ")
				.append(open).append(", close : ").append(close)
				.append(", btnType : ").append(btnType)
				.append(", startupOnly : ").append(startupOnly)
				.append(", repeat : ").append(repeat).append(", marketAppLink : ")
				.append(marketAppLink).append(", interval : ").append(interval)
				.append(", targets : ");
		// Conditions are appended back to back with no separator, and nothing is appended when
		// targets is null.
		if(targets != null) {
			for(TargetCondition t : targets) {
				str.append(t.toString());
			}
		}
		return str.toString();
	}
}
