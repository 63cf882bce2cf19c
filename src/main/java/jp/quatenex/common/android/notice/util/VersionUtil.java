package jp.quatenex.common.android.notice.util;

/**
 * 버전에 관한 유틸
 *
 */
public final class VersionUtil {

	/**
	 * 버전 문자열을 원하는 자릿수(쩜) 만큼만 잘라서 넘겨줌.
	 * 
	 * @param versionString
	 * @param countOfComma
	 * @return
	 */
	public static String truncateVersion(String versionString, int countOfComma) {
		// Throws on a null version string.
		int len = versionString.length();

		String numericPrefix = "";
		
		String substr = "";
		for(int i=0;i<len ; i++) {
			substr = versionString.substring(i, i+1);
			
			// Stops at the first char that is neither digit nor dot, so "1.2.3-beta" keeps
			// "1.2.3".
			if(".".equals(substr) || isNumeric(substr)) {
				// keep the leading digits and dots only
				numericPrefix+=substr;
			}
			else
				break;
			
		}
		
		String[] parts = numericPrefix.split("\\.");

		String truncated = "";
		// join only the first countOfComma parts
		for(int i=0; i<parts.length; i++) {
			
			// Example: "4.4.2" with countOfComma 2 gives "4.4"; fewer parts are returned as they
			// are.
			if(i < countOfComma) {
				if(i!=0) {
					truncated += ".";
					
				}
				truncated+=parts[i];
				
			}
		}

		return truncated;
	}

	private static boolean isNumeric(String s) { 
	    boolean ret = true; 
	    try { 
	        
	        Double.parseDouble(s);
	        
	    } catch(NumberFormatException nfe) { 
	        ret = false; 
	    } 
	    return ret; 
	}
	
	/**
	 * 점으로 나눈 숫자를 차례로 비교한다. 2.10.0은 2.9.0보다 크다. 없는 자리는 0으로 본다.
	 */
	public static int compareVersion(String version1, String version2) {
		String[] v1 = truncateVersion(version1, Integer.MAX_VALUE).split("\\.");
		String[] v2 = truncateVersion(version2, Integer.MAX_VALUE).split("\\.");
		for (int i = 0; i < Math.max(v1.length, v2.length); i++) {
			long n1 = i < v1.length && v1[i].length() > 0 ? Long.parseLong(v1[i]) : 0;
			long n2 = i < v2.length && v2[i].length() > 0 ? Long.parseLong(v2[i]) : 0;
			if (n1 != n2) {
				return n1 < n2 ? -1 : 1;
			}
		}
		return 0;
	}

}
