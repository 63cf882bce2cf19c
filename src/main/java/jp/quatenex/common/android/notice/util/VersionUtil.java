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

		String onlynumlocation = "";
		
		String substr = "";
		for(int i=0;i<len ; i++) {
			substr = versionString.substring(i, i+1);
			
			// Stops at the first char that is neither digit nor dot, so "1.2.3-beta" keeps
			// "1.2.3".
			if(".".equals(substr) || isNumeric(substr)) {
				// keep the leading digits and dots only
				onlynumlocation+=substr;
			}
			else
				break;
			
		}
		
		String[] splited = onlynumlocation.split("\\.");

		String numloc = "";
		// join only the first countOfComma parts
		for(int i=0; i<splited.length; i++) {
			
			// Example: "4.4.2" with countOfComma 2 gives "4.4"; fewer parts are returned as they
			// are.
			if(i < countOfComma) {
				if(i!=0) {
					numloc += ".";
					
				}
				numloc+=splited[i];
				
			}
		}

		return numloc;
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
	
}
