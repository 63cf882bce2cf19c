package jp.quatenex.common.android.notice.url;

import jp.quatenex.common.android.notice.NoticeConfig;
import jp.quatenex.common.android.notice.config.Sha1Digest;
import jp.quatenex.common.android.notice.http.StringUtil;
import jp.quatenex.common.android.notice.model.LineTarget;
import jp.quatenex.common.android.notice.model.ServerMode;
import jp.quatenex.common.android.notice.util.DeviceInfo;
import jp.quatenex.common.android.notice.util.PrefUtil;
import jp.quatenex.common.android.notice.util.VersionUtil;

/**
 * 접속하는 URL을 관리한다.
 * 
 */
public final class NoticeUrls {

    /**
     * 개별 notice url을 리턴한다.
     * (서비스별 url - target = line,3rd)
     * 
     * @param documentId (ex /{appId}/android/document/{documentId})
     * @return url
     */
    public static String getDocumentUrl(String documentId) {
        // The host depends on server mode and target; every mode except SANDBOX picks a different
        // host for the LINE target and for third-party targets.
        StringBuilder buf = new StringBuilder();

        final String host;
        ServerMode serverMode = NoticeConfig.getServerMode();
        switch (serverMode) {
            case ALPHA:
                host = NoticeConfig.getTarget() == LineTarget.LINE ?
                        "notice.alpha.example"
                        : "notice2.alpha.example";
                break;
            case BETA:
                host = NoticeConfig.getTarget() == LineTarget.LINE ?
                        "notice.beta.example"
                        : "notice2.beta.example";
                break;
            // Sandbox uses the same host as the LAN API, not a separate notice host.
            case SANDBOX:
                host = "lan3rd.sandbox.example";
                break;
            // Any mode not listed, including live, falls through to the production hosts.
            default:
                host = NoticeConfig.getTarget() == LineTarget.LINE ?
                        "notice.live.example"
                        : "notice2.live.example";
                break;
        }

        buf.append("https://" + host);
        // documentId is inserted as-is, with no encoding, so it must already be a safe path
        // segment.
        buf.append(String.format("/%s/android/document/%s", NoticeConfig.getAppId(), documentId));
        return buf.toString();
    }

    /**
     * 고객센터 문의하기 URL을 리턴한다.
     * 
     * @return url
     */
    public static String getSupportUrl(boolean inLogin) {
        // inLogin selects the "pc" path; otherwise the "sp" path is used.
        if (inLogin) {
            return getHelpHost() + String.format("/%s/android/pc", NoticeConfig.getAppId());
        }

        return getHelpHost() + String.format("/%s/android/sp", NoticeConfig.getAppId());
    }
    
    /**
     * 이용약관 URL을 리턴한다.
     * 
     * @param policyId 약관 종류
     * @return url
     */
    public static String getTermsUrl(String policyId) {
        StringBuilder buf = new StringBuilder();

        final String host;
        ServerMode serverMode = NoticeConfig.getServerMode();
        switch (serverMode) {
            case ALPHA:
                host = NoticeConfig.getTarget() == LineTarget.LINE ?
                        "terms.alpha.example"
                        : "terms2.alpha.example";
                break;
            case BETA:
                host = NoticeConfig.getTarget() == LineTarget.LINE ?
                        "terms.beta.example"
                        : "terms2.beta.example";
                break;
            case SANDBOX:
                host = "terms3rd.sandbox.example";
                break;
            default:
                host = NoticeConfig.getTarget() == LineTarget.LINE ?
                        "terms.live.example"
                        : "terms2.live.example";
                break;
        }

        buf.append("https://" + host);
        // policyId is placed between the platform segment and the trailing "/sp", without
        // encoding.
        buf.append(String.format("/%s/android/%s/sp", NoticeConfig.getAppId(), policyId));
        return buf.toString();
    }
    
    /**
     * 앱 정보 연동 전송을 위한 기본 url을 리턴한다.(target = line,3rd)
     * 
     * @return url
     */
    public static String getAppExternalUrl() {
        return getLanHost() + String.format("/v1/%s/android/app/external", NoticeConfig.getAppId());
    }
    
    /**
     * 기본 API URL을 리턴한다.(target = line,3rd)
     * 
     * @return url
     */
    public static String getApiUrl() {
        return getLanHost() + String.format("/v1/%s/android", NoticeConfig.getAppId());
    }
    
    /**
     * 로그 전송을 위한 기본 url을 리턴한다.(target = line,3rd)
     * 
     * @return url
     */
    public static String getLogUrl() {
        return getLanHost() + "/v1/log";
    }

    /**
     * Base host for API, external-info and log requests; it never ends with a slash, so every path
     * appended to it must start with one.
     */
    private static String getLanHost() {
        ServerMode serverMode = NoticeConfig.getServerMode();
        final String host;
        switch (serverMode) {
            case ALPHA:
                host = NoticeConfig.getTarget() == LineTarget.LINE ?
                        "lan.alpha.example"
                        : "lan3rd.alpha.example";
                break;
            case BETA:
                host = NoticeConfig.getTarget() == LineTarget.LINE ?
                        "lan.beta.example"
                        : "lan3rd.beta.example";
                break;
            case SANDBOX:
                host = "lan3rd.sandbox.example";
                break;
            default:
                host = NoticeConfig.getTarget() == LineTarget.LINE ?
                        "lan.live.example"
                        : "lan3rd.live.example";
                break;
        }
        return "https://" + host;
    }

    private static String getHelpHost() {
        ServerMode serverMode = NoticeConfig.getServerMode();
        final String host;
        switch (serverMode) {
            case ALPHA:
                host = NoticeConfig.getTarget() == LineTarget.LINE ?
                        "help.alpha.example"
                        : "help2.alpha.example";
                break;
            case BETA:
                host = NoticeConfig.getTarget() == LineTarget.LINE ?
                        "help.beta.example"
                        : "help2.beta.example";
                break;
            case SANDBOX:
                host = "help3rd.sandbox.example";
                break;
            default:
                host = NoticeConfig.getTarget() == LineTarget.LINE ?
                        "help.live.example"
                        : "help2.live.example";
                break;
        }
        return "https://" + host;
    }

    public static String getUserAgent() {
        StringBuilder userAgentSb = new StringBuilder();
        // Format: LAN/module (appId; appVer x.y.z; android; os x.y; device; market; lang; country;
        // userHash). Versions are cut to 3 and 2 parts.
        try {
            userAgentSb.append("LAN").append("/").append(DeviceInfo.getModuleVersion())
                    .append(" (").append(NoticeConfig.getAppId())
                    .append("; ").append(VersionUtil.truncateVersion(DeviceInfo.getAppVersion(), 3))
                    .append("; android")
                    .append("; ").append(VersionUtil.truncateVersion(DeviceInfo.getPlatformVersion(), 2))
                    .append("; ").append(DeviceInfo.getDevice())
                    .append("; ").append(NoticeConfig.getMarketCode())
                    .append("; ").append(NoticeConfig.getLanguage())
                    .append("; ").append(NoticeConfig.getCountry())
                    .append("; ").append(getUserHash())
                    .append(")");
        } catch (Exception e) {
        }
        return userAgentSb.toString();
    }

    public static String getUserHash() {
        String mid = NoticeConfig.getAppId();
        String uid = NoticeConfig.getUserId();

        String userHash;
        // Without a user id, a previously stored hash is used; otherwise the hash is SHA-1 of the
        // user id followed by the app id.
        if (StringUtil.isEmpty(uid)) {
            userHash = PrefUtil.getStringPref("pref_user_hash", "");

        } else {
            userHash = Sha1Digest.sha1Hex(uid + mid);
            userHash = userHash != null ? userHash : "";
        }

        // Never returns empty; "unknown" stands in so the agent field stays filled.
        if (StringUtil.isEmpty(userHash)) {
            userHash = "unknown";
        }

        return userHash;
    }
}
