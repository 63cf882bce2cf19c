/*
 * Maps each motion-text style to the resources and sizes used to show and render it. The
 * MotionTextType enum gives every style a string resource and a numeric code. createMotionText
 * turns a style into an InsertFilterItem with a thumbnail drawable and a localized label.
 * getResourceIds returns the style's ordered raw resources: long numbered sequences for codes 1–5
 * and a single image for the 1xx styles. getWidth and getHeight return the style's size. The four
 * static methods share no state, can be called in any order and switch on the enum independently,
 * so a constant with no case falls to a default: a null item, a null list or a size of 500.
 */
package com.linecorp.linesnapmovie.opengl.motiontext;

import android.content.Context;

import com.linecorp.linesnapmovie.model.InsertFilterItem;
import com.linecorp.snapmovie.R;

import java.util.ArrayList;

public final class MotionTextFactory {

	/**
	 * Constants fall into code ranges: 0, then 1–5 (multi-resource sequences in getResourceIds),
	 * 101–104 and 111–120 (one image each), and 121–132. Text resource ids repeat: contents_10 is
	 * shared by YOURTEXT_3, YOURTEXT_20 and all of 121–132, and contents_11 by YOURTEXT_1 and
	 * YOURTEXT_4. Code that must tell styles apart should use the constant or its typeCode, never
	 * getTextResId.
	 */
	public enum MotionTextType {
		/**
		 * Code 0 is the only constant that gets an item from createMotionText but a null list from
		 * getResourceIds. Its size falls to the 500 by 500 defaults.
		 */
		MOTION_TEXT_NONE(R.string.motiontitle_contents_0, 0), 
		/**
		 * Codes 1–5 each map to a numbered run of raw resources in getResourceIds, from 35 to 90
		 * entries long. They are the only constants with more than one resource.
		 */
		MOTION_TEXT_LOVELY_DAY(R.string.motiontitle_contents_13,1), 
		MOTION_TEXT_SMILE(R.string.motiontitle_contents_16, 2),
		MOTION_TEXT_EVERYWHERE(R.string.motiontitle_contents_17, 3),
		MOTION_TEXT_SAYHELLO(R.string.motiontitle_contents_15, 4),
		MOTION_TEXT_HAPPYDAY(R.string.motiontitle_contents_14, 5),
		
		/**
		 * These four each get one raw image. YOURTEXT_3 and YOURTEXT_4 have no case in
		 * createMotionText, so that method returns null for them.
		 */
		MOTION_TEXT_YOURTEXT_1(R.string.motiontitle_contents_11, 101), 
		MOTION_TEXT_YOURTEXT_2(R.string.motiontitle_contents_12, 102),
		MOTION_TEXT_YOURTEXT_3(R.string.motiontitle_contents_10, 103),
		MOTION_TEXT_YOURTEXT_4(R.string.motiontitle_contents_11, 104),
		
		/**
		 * All ten styles in 111–120 share a size of 640 by 560. Their images run img_insert_text_1
		 * to _10 in declaration order, while their string and thumbnail ids are in a mixed order,
		 * for example YOURTEXT_11 uses contents_2.
		 */
		MOTION_TEXT_YOURTEXT_11(R.string.motiontitle_contents_2, 111),
		MOTION_TEXT_YOURTEXT_12(R.string.motiontitle_contents_1, 112),
		MOTION_TEXT_YOURTEXT_13(R.string.motiontitle_contents_6, 113),
		MOTION_TEXT_YOURTEXT_14(R.string.motiontitle_contents_9, 114),
		MOTION_TEXT_YOURTEXT_15(R.string.motiontitle_contents_4, 115),
		MOTION_TEXT_YOURTEXT_16(R.string.motiontitle_contents_5, 116),
		MOTION_TEXT_YOURTEXT_17(R.string.motiontitle_contents_7, 117),
		MOTION_TEXT_YOURTEXT_18(R.string.motiontitle_contents_8, 118),
		MOTION_TEXT_YOURTEXT_19(R.string.motiontitle_contents_3, 119),
		MOTION_TEXT_YOURTEXT_20(R.string.motiontitle_contents_10, 120),

		/**
		 * Text styles that TextBitmapFactory lays out; they take user text like the 1xx group.
		 */
		MOTION_TEXT_BASIC_02(R.string.motiontitle_contents_10, 121),
		MOTION_TEXT_LOVE_02(R.string.motiontitle_contents_10, 122),
		MOTION_TEXT_NEW_02(R.string.motiontitle_contents_10, 123),
		MOTION_TEXT_SWING_02(R.string.motiontitle_contents_10, 124),
		MOTION_TEXT_ZIGZAG_02(R.string.motiontitle_contents_10, 125),
		MOTION_TEXT_HOT_02(R.string.motiontitle_contents_10, 126),
		MOTION_TEXT_HOT_03(R.string.motiontitle_contents_10, 127),
		MOTION_TEXT_BASIC_03(R.string.motiontitle_contents_10, 128),
		MOTION_TEXT_LOVE_03(R.string.motiontitle_contents_10, 129),
		MOTION_TEXT_NEW_03(R.string.motiontitle_contents_10, 130),
		MOTION_TEXT_SWING_03(R.string.motiontitle_contents_10, 131),
		/**
		 * None of 121–132 has a case in any switch of this class. createMotionText and
		 * getResourceIds therefore return null for them, and getWidth and getHeight return 500
		 * each.
		 */
		MOTION_TEXT_ZIGZAG_03(R.string.motiontitle_contents_10, 132);

		/**
		 * Both fields are set once by the constructor, and no shown code changes them afterwards,
		 * so the 0 initializers never survive. getTextResId and getTypeCode just read them.
		 */
		private int textResId = 0;
		private int typeCode = 0;

		/**
		 * Runs once for each constant when the enum class is initialized; enum constructors cannot
		 * be called from outside.
		 */
		MotionTextType(int textResId, int typeCode) {
			this.textResId = textResId;
			this.typeCode = typeCode;
		}

		/**
		 * The returned id is resolved to text through Context.getString in createMotionText. Since
		 * ids repeat across constants, it is a label lookup and not a key.
		 */
		public final int getTextResId() {
			return textResId;
		}

		/**
		 * Unlike the text id, this code differs for every constant (0–5, 101–104, 111–132), so it
		 * can stand for the style wherever a plain int is needed.
		 */
		public final int getTypeCode() {
			return typeCode;
		}
	}

	/**
	 * Builds the list item for a style from three things: the type, a drawable whose index always
	 * matches the index of the type's string resource, and that string resolved through the
	 * context. For example, SMILE gives InsertFilterItem(SMILE, drawable contents_16, text of
	 * string contents_16). Callers must check for null, because YOURTEXT_3, YOURTEXT_4 and 121–132
	 * get no item. A null type throws NullPointerException at the enum switch.
	 */
	public static InsertFilterItem createMotionText(Context context, MotionTextType type) {
		InsertFilterItem item = null;
		// The label is fetched at call time, so it follows the configuration of the Context passed
		// in; the context is used for nothing else.
		switch (type) {
		case MOTION_TEXT_NONE:
			item = new InsertFilterItem(type, R.drawable.motiontitle_contents_0, context.getString(type.getTextResId()));
			break;
		case MOTION_TEXT_LOVELY_DAY:
			item = new InsertFilterItem(type, R.drawable.motiontitle_contents_13, context.getString(type.getTextResId()));
			break;
		case MOTION_TEXT_SMILE:
			item = new InsertFilterItem(type, R.drawable.motiontitle_contents_16, context.getString(type.getTextResId()));
			break;
		case MOTION_TEXT_EVERYWHERE:
			item = new InsertFilterItem(type, R.drawable.motiontitle_contents_17, context.getString(type.getTextResId()));
			break;
		case MOTION_TEXT_SAYHELLO:
			item = new InsertFilterItem(type, R.drawable.motiontitle_contents_15, context.getString(type.getTextResId()));
			break;
		case MOTION_TEXT_HAPPYDAY:
			item = new InsertFilterItem(type, R.drawable.motiontitle_contents_14, context.getString(type.getTextResId()));
			break;
			
		// Only two of the four 10x styles reach an item here; YOURTEXT_3 and YOURTEXT_4 go to the
		// default.
		case MOTION_TEXT_YOURTEXT_1:
			item = new InsertFilterItem(type, R.drawable.motiontitle_contents_11, context.getString(type.getTextResId()));
			break;
		case MOTION_TEXT_YOURTEXT_2:
			item = new InsertFilterItem(type, R.drawable.motiontitle_contents_12, context.getString(type.getTextResId()));
			break;
			
			
		// Each of these ten cases uses the same contents_N index for the drawable and for the
		// string resource of its constant, so changing one without the other would give a
		// thumbnail that does not match its label.
		case MOTION_TEXT_YOURTEXT_11:
			item = new InsertFilterItem(type, R.drawable.motiontitle_contents_2, context.getString(type.getTextResId()));
			break;
		case MOTION_TEXT_YOURTEXT_12:
			item = new InsertFilterItem(type, R.drawable.motiontitle_contents_1, context.getString(type.getTextResId()));
			break;
		case MOTION_TEXT_YOURTEXT_13:
			item = new InsertFilterItem(type, R.drawable.motiontitle_contents_6, context.getString(type.getTextResId()));
			break;
		case MOTION_TEXT_YOURTEXT_14:
			item = new InsertFilterItem(type, R.drawable.motiontitle_contents_9, context.getString(type.getTextResId()));
			break;
		case MOTION_TEXT_YOURTEXT_15:
			item = new InsertFilterItem(type, R.drawable.motiontitle_contents_4, context.getString(type.getTextResId()));
			break;
		case MOTION_TEXT_YOURTEXT_16:
			item = new InsertFilterItem(type, R.drawable.motiontitle_contents_5, context.getString(type.getTextResId()));
			break;
		case MOTION_TEXT_YOURTEXT_17:
			item = new InsertFilterItem(type, R.drawable.motiontitle_contents_7, context.getString(type.getTextResId()));
			break;
		case MOTION_TEXT_YOURTEXT_18:
			item = new InsertFilterItem(type, R.drawable.motiontitle_contents_8, context.getString(type.getTextResId()));
			break;
		case MOTION_TEXT_YOURTEXT_19:
			item = new InsertFilterItem(type, R.drawable.motiontitle_contents_3, context.getString(type.getTextResId()));
			break;
		case MOTION_TEXT_YOURTEXT_20:
			item = new InsertFilterItem(type, R.drawable.motiontitle_contents_10, context.getString(type.getTextResId()));
			break;
						
		// Reached by YOURTEXT_3, YOURTEXT_4 and 121–132, leaving item as null.
		default:
			break;
		}

		return item;
	}

	/**
	 * Returns a new ArrayList on every call, so a caller can change its copy without affecting
	 * later calls. Entries are added in ascending numeric-suffix order, so index 0 is the _00000
	 * resource. The size equals the number of resources for the style: 87, 35, 43, 43 or 90 for
	 * codes 1–5, and 1 for the 1xx styles that have a case. A null type throws
	 * NullPointerException at the switch.
	 */
	public static ArrayList<Integer> getResourceIds(MotionTextType type) {
		ArrayList<Integer> idList = null;
		switch (type) {
		// Adds 87 entries, lovelyday_00000 through _00086, so idList.size() is 87 and the last
		// index is 86.
		case MOTION_TEXT_LOVELY_DAY:
			idList = new ArrayList<Integer>();
			idList.add(R.raw.lovelyday_00000);
			idList.add(R.raw.lovelyday_00001);
			idList.add(R.raw.lovelyday_00002);
			idList.add(R.raw.lovelyday_00003);
			idList.add(R.raw.lovelyday_00004);
			idList.add(R.raw.lovelyday_00005);
			idList.add(R.raw.lovelyday_00006);
			idList.add(R.raw.lovelyday_00007);
			idList.add(R.raw.lovelyday_00008);
			idList.add(R.raw.lovelyday_00009);
			idList.add(R.raw.lovelyday_00010);
			idList.add(R.raw.lovelyday_00011);
			idList.add(R.raw.lovelyday_00012);
			idList.add(R.raw.lovelyday_00013);
			idList.add(R.raw.lovelyday_00014);
			idList.add(R.raw.lovelyday_00015);
			idList.add(R.raw.lovelyday_00016);
			idList.add(R.raw.lovelyday_00017);
			idList.add(R.raw.lovelyday_00018);
			idList.add(R.raw.lovelyday_00019);
			idList.add(R.raw.lovelyday_00020);
			idList.add(R.raw.lovelyday_00021);
			idList.add(R.raw.lovelyday_00022);
			idList.add(R.raw.lovelyday_00023);
			idList.add(R.raw.lovelyday_00024);
			idList.add(R.raw.lovelyday_00025);
			idList.add(R.raw.lovelyday_00026);
			idList.add(R.raw.lovelyday_00027);
			idList.add(R.raw.lovelyday_00028);
			idList.add(R.raw.lovelyday_00029);
			idList.add(R.raw.lovelyday_00030);
			idList.add(R.raw.lovelyday_00031);
			idList.add(R.raw.lovelyday_00032);
			idList.add(R.raw.lovelyday_00033);
			idList.add(R.raw.lovelyday_00034);
			idList.add(R.raw.lovelyday_00035);
			idList.add(R.raw.lovelyday_00036);
			idList.add(R.raw.lovelyday_00037);
			idList.add(R.raw.lovelyday_00038);
			idList.add(R.raw.lovelyday_00039);
			idList.add(R.raw.lovelyday_00040);
			idList.add(R.raw.lovelyday_00041);
			idList.add(R.raw.lovelyday_00042);
			idList.add(R.raw.lovelyday_00043);
			idList.add(R.raw.lovelyday_00044);
			idList.add(R.raw.lovelyday_00045);
			idList.add(R.raw.lovelyday_00046);
			idList.add(R.raw.lovelyday_00047);
			idList.add(R.raw.lovelyday_00048);
			idList.add(R.raw.lovelyday_00049);
			idList.add(R.raw.lovelyday_00050);
			idList.add(R.raw.lovelyday_00051);
			idList.add(R.raw.lovelyday_00052);
			idList.add(R.raw.lovelyday_00053);
			idList.add(R.raw.lovelyday_00054);
			idList.add(R.raw.lovelyday_00055);
			idList.add(R.raw.lovelyday_00056);
			idList.add(R.raw.lovelyday_00057);
			idList.add(R.raw.lovelyday_00058);
			idList.add(R.raw.lovelyday_00059);
			idList.add(R.raw.lovelyday_00060);
			idList.add(R.raw.lovelyday_00061);
			idList.add(R.raw.lovelyday_00062);
			idList.add(R.raw.lovelyday_00063);
			idList.add(R.raw.lovelyday_00064);
			idList.add(R.raw.lovelyday_00065);
			idList.add(R.raw.lovelyday_00066);
			idList.add(R.raw.lovelyday_00067);
			idList.add(R.raw.lovelyday_00068);
			idList.add(R.raw.lovelyday_00069);
			idList.add(R.raw.lovelyday_00070);
			idList.add(R.raw.lovelyday_00071);
			idList.add(R.raw.lovelyday_00072);
			idList.add(R.raw.lovelyday_00073);
			idList.add(R.raw.lovelyday_00074);
			idList.add(R.raw.lovelyday_00075);
			idList.add(R.raw.lovelyday_00076);
			idList.add(R.raw.lovelyday_00077);
			idList.add(R.raw.lovelyday_00078);
			idList.add(R.raw.lovelyday_00079);
			idList.add(R.raw.lovelyday_00080);
			idList.add(R.raw.lovelyday_00081);
			idList.add(R.raw.lovelyday_00082);
			idList.add(R.raw.lovelyday_00083);
			idList.add(R.raw.lovelyday_00084);
			idList.add(R.raw.lovelyday_00085);
			idList.add(R.raw.lovelyday_00086);
			break;
		// Adds 35 entries, smile_00000 through _00034, the shortest of the five sequences.
		case MOTION_TEXT_SMILE:
			idList = new ArrayList<Integer>();
			idList.add(R.raw.smile_00000);
			idList.add(R.raw.smile_00001);
			idList.add(R.raw.smile_00002);
			idList.add(R.raw.smile_00003);
			idList.add(R.raw.smile_00004);
			idList.add(R.raw.smile_00005);
			idList.add(R.raw.smile_00006);
			idList.add(R.raw.smile_00007);
			idList.add(R.raw.smile_00008);
			idList.add(R.raw.smile_00009);
			idList.add(R.raw.smile_00010);
			idList.add(R.raw.smile_00011);
			idList.add(R.raw.smile_00012);
			idList.add(R.raw.smile_00013);
			idList.add(R.raw.smile_00014);
			idList.add(R.raw.smile_00015);
			idList.add(R.raw.smile_00016);
			idList.add(R.raw.smile_00017);
			idList.add(R.raw.smile_00018);
			idList.add(R.raw.smile_00019);
			idList.add(R.raw.smile_00020);
			idList.add(R.raw.smile_00021);
			idList.add(R.raw.smile_00022);
			idList.add(R.raw.smile_00023);
			idList.add(R.raw.smile_00024);
			idList.add(R.raw.smile_00025);
			idList.add(R.raw.smile_00026);
			idList.add(R.raw.smile_00027);
			idList.add(R.raw.smile_00028);
			idList.add(R.raw.smile_00029);
			idList.add(R.raw.smile_00030);
			idList.add(R.raw.smile_00031);
			idList.add(R.raw.smile_00032);
			idList.add(R.raw.smile_00033);
			idList.add(R.raw.smile_00034);
			break;
		// Adds 43 entries, the same count as SAYHELLO, using the everyday_00000 to _00042
		// resources.
		case MOTION_TEXT_EVERYWHERE:
			idList = new ArrayList<Integer>();
			idList.add(R.raw.everyday_00000);
			idList.add(R.raw.everyday_00001);
			idList.add(R.raw.everyday_00002);
			idList.add(R.raw.everyday_00003);
			idList.add(R.raw.everyday_00004);
			idList.add(R.raw.everyday_00005);
			idList.add(R.raw.everyday_00006);
			idList.add(R.raw.everyday_00007);
			idList.add(R.raw.everyday_00008);
			idList.add(R.raw.everyday_00009);
			idList.add(R.raw.everyday_00010);
			idList.add(R.raw.everyday_00011);
			idList.add(R.raw.everyday_00012);
			idList.add(R.raw.everyday_00013);
			idList.add(R.raw.everyday_00014);
			idList.add(R.raw.everyday_00015);
			idList.add(R.raw.everyday_00016);
			idList.add(R.raw.everyday_00017);
			idList.add(R.raw.everyday_00018);
			idList.add(R.raw.everyday_00019);
			idList.add(R.raw.everyday_00020);
			idList.add(R.raw.everyday_00021);
			idList.add(R.raw.everyday_00022);
			idList.add(R.raw.everyday_00023);
			idList.add(R.raw.everyday_00024);
			idList.add(R.raw.everyday_00025);
			idList.add(R.raw.everyday_00026);
			idList.add(R.raw.everyday_00027);
			idList.add(R.raw.everyday_00028);
			idList.add(R.raw.everyday_00029);
			idList.add(R.raw.everyday_00030);
			idList.add(R.raw.everyday_00031);
			idList.add(R.raw.everyday_00032);
			idList.add(R.raw.everyday_00033);
			idList.add(R.raw.everyday_00034);
			idList.add(R.raw.everyday_00035);
			idList.add(R.raw.everyday_00036);
			idList.add(R.raw.everyday_00037);
			idList.add(R.raw.everyday_00038);
			idList.add(R.raw.everyday_00039);
			idList.add(R.raw.everyday_00040);
			idList.add(R.raw.everyday_00041);
			idList.add(R.raw.everyday_00042);
			break;
		// Adds 43 entries, sayhello_00000 through _00042.
		case MOTION_TEXT_SAYHELLO:
			idList = new ArrayList<Integer>();
			idList.add(R.raw.sayhello_00000);
			idList.add(R.raw.sayhello_00001);
			idList.add(R.raw.sayhello_00002);
			idList.add(R.raw.sayhello_00003);
			idList.add(R.raw.sayhello_00004);
			idList.add(R.raw.sayhello_00005);
			idList.add(R.raw.sayhello_00006);
			idList.add(R.raw.sayhello_00007);
			idList.add(R.raw.sayhello_00008);
			idList.add(R.raw.sayhello_00009);
			idList.add(R.raw.sayhello_00010);
			idList.add(R.raw.sayhello_00011);
			idList.add(R.raw.sayhello_00012);
			idList.add(R.raw.sayhello_00013);
			idList.add(R.raw.sayhello_00014);
			idList.add(R.raw.sayhello_00015);
			idList.add(R.raw.sayhello_00016);
			idList.add(R.raw.sayhello_00017);
			idList.add(R.raw.sayhello_00018);
			idList.add(R.raw.sayhello_00019);
			idList.add(R.raw.sayhello_00020);
			idList.add(R.raw.sayhello_00021);
			idList.add(R.raw.sayhello_00022);
			idList.add(R.raw.sayhello_00023);
			idList.add(R.raw.sayhello_00024);
			idList.add(R.raw.sayhello_00025);
			idList.add(R.raw.sayhello_00026);
			idList.add(R.raw.sayhello_00027);
			idList.add(R.raw.sayhello_00028);
			idList.add(R.raw.sayhello_00029);
			idList.add(R.raw.sayhello_00030);
			idList.add(R.raw.sayhello_00031);
			idList.add(R.raw.sayhello_00032);
			idList.add(R.raw.sayhello_00033);
			idList.add(R.raw.sayhello_00034);
			idList.add(R.raw.sayhello_00035);
			idList.add(R.raw.sayhello_00036);
			idList.add(R.raw.sayhello_00037);
			idList.add(R.raw.sayhello_00038);
			idList.add(R.raw.sayhello_00039);
			idList.add(R.raw.sayhello_00040);
			idList.add(R.raw.sayhello_00041);
			idList.add(R.raw.sayhello_00042);
			break;
		// Adds 90 entries, happyday_00000 through _00089, the longest list this method returns.
		case MOTION_TEXT_HAPPYDAY:
			idList = new ArrayList<Integer>();
			idList.add(R.raw.happyday_00000);
			idList.add(R.raw.happyday_00001);
			idList.add(R.raw.happyday_00002);
			idList.add(R.raw.happyday_00003);
			idList.add(R.raw.happyday_00004);
			idList.add(R.raw.happyday_00005);
			idList.add(R.raw.happyday_00006);
			idList.add(R.raw.happyday_00007);
			idList.add(R.raw.happyday_00008);
			idList.add(R.raw.happyday_00009);
			idList.add(R.raw.happyday_00010);
			idList.add(R.raw.happyday_00011);
			idList.add(R.raw.happyday_00012);
			idList.add(R.raw.happyday_00013);
			idList.add(R.raw.happyday_00014);
			idList.add(R.raw.happyday_00015);
			idList.add(R.raw.happyday_00016);
			idList.add(R.raw.happyday_00017);
			idList.add(R.raw.happyday_00018);
			idList.add(R.raw.happyday_00019);
			idList.add(R.raw.happyday_00020);
			idList.add(R.raw.happyday_00021);
			idList.add(R.raw.happyday_00022);
			idList.add(R.raw.happyday_00023);
			idList.add(R.raw.happyday_00024);
			idList.add(R.raw.happyday_00025);
			idList.add(R.raw.happyday_00026);
			idList.add(R.raw.happyday_00027);
			idList.add(R.raw.happyday_00028);
			idList.add(R.raw.happyday_00029);
			idList.add(R.raw.happyday_00030);
			idList.add(R.raw.happyday_00031);
			idList.add(R.raw.happyday_00032);
			idList.add(R.raw.happyday_00033);
			idList.add(R.raw.happyday_00034);
			idList.add(R.raw.happyday_00035);
			idList.add(R.raw.happyday_00036);
			idList.add(R.raw.happyday_00037);
			idList.add(R.raw.happyday_00038);
			idList.add(R.raw.happyday_00039);
			idList.add(R.raw.happyday_00040);
			idList.add(R.raw.happyday_00041);
			idList.add(R.raw.happyday_00042);
			idList.add(R.raw.happyday_00043);
			idList.add(R.raw.happyday_00044);
			idList.add(R.raw.happyday_00045);
			idList.add(R.raw.happyday_00046);
			idList.add(R.raw.happyday_00047);
			idList.add(R.raw.happyday_00048);
			idList.add(R.raw.happyday_00049);
			idList.add(R.raw.happyday_00050);
			idList.add(R.raw.happyday_00051);
			idList.add(R.raw.happyday_00052);
			idList.add(R.raw.happyday_00053);
			idList.add(R.raw.happyday_00054);
			idList.add(R.raw.happyday_00055);
			idList.add(R.raw.happyday_00056);
			idList.add(R.raw.happyday_00057);
			idList.add(R.raw.happyday_00058);
			idList.add(R.raw.happyday_00059);
			idList.add(R.raw.happyday_00060);
			idList.add(R.raw.happyday_00061);
			idList.add(R.raw.happyday_00062);
			idList.add(R.raw.happyday_00063);
			idList.add(R.raw.happyday_00064);
			idList.add(R.raw.happyday_00065);
			idList.add(R.raw.happyday_00066);
			idList.add(R.raw.happyday_00067);
			idList.add(R.raw.happyday_00068);
			idList.add(R.raw.happyday_00069);
			idList.add(R.raw.happyday_00070);
			idList.add(R.raw.happyday_00071);
			idList.add(R.raw.happyday_00072);
			idList.add(R.raw.happyday_00073);
			idList.add(R.raw.happyday_00074);
			idList.add(R.raw.happyday_00075);
			idList.add(R.raw.happyday_00076);
			idList.add(R.raw.happyday_00077);
			idList.add(R.raw.happyday_00078);
			idList.add(R.raw.happyday_00079);
			idList.add(R.raw.happyday_00080);
			idList.add(R.raw.happyday_00081);
			idList.add(R.raw.happyday_00082);
			idList.add(R.raw.happyday_00083);
			idList.add(R.raw.happyday_00084);
			idList.add(R.raw.happyday_00085);
			idList.add(R.raw.happyday_00086);
			idList.add(R.raw.happyday_00087);
			idList.add(R.raw.happyday_00088);
			idList.add(R.raw.happyday_00089);
			break;
			

		// From here on each list holds exactly one resource, so a size of 1 separates these styles
		// from the 35–90-entry sequences above.
		case MOTION_TEXT_YOURTEXT_1:
			idList = new ArrayList<Integer>();
			idList.add(R.raw.title_image02);
			break;
		case MOTION_TEXT_YOURTEXT_2:
			idList = new ArrayList<Integer>();
			idList.add(R.raw.title_image);
			break;
		case MOTION_TEXT_YOURTEXT_3:
			idList = new ArrayList<Integer>();
			idList.add(R.raw.title_image_002);
			break;
		case MOTION_TEXT_YOURTEXT_4:
			idList = new ArrayList<Integer>();
			idList.add(R.raw.title_image_001);
			break;
		
		
		// YOURTEXT_11 to YOURTEXT_20 map in order to img_insert_text_1 to _10. A 1xx code of 110 +
		// n gives image n, for example 113 gives img_insert_text_3.
		case MOTION_TEXT_YOURTEXT_11:
			idList = new ArrayList<Integer>();
			idList.add(R.raw.img_insert_text_1);
			break;
		case MOTION_TEXT_YOURTEXT_12:
			idList = new ArrayList<Integer>();
			idList.add(R.raw.img_insert_text_2);
			break;
		case MOTION_TEXT_YOURTEXT_13:
			idList = new ArrayList<Integer>();
			idList.add(R.raw.img_insert_text_3);
			break;
		case MOTION_TEXT_YOURTEXT_14:
			idList = new ArrayList<Integer>();
			idList.add(R.raw.img_insert_text_4);
			break;
		case MOTION_TEXT_YOURTEXT_15:
			idList = new ArrayList<Integer>();
			idList.add(R.raw.img_insert_text_5);
			break;
		case MOTION_TEXT_YOURTEXT_16:
			idList = new ArrayList<Integer>();
			idList.add(R.raw.img_insert_text_6);
			break;
		case MOTION_TEXT_YOURTEXT_17:
			idList = new ArrayList<Integer>();
			idList.add(R.raw.img_insert_text_7);
			break;
		case MOTION_TEXT_YOURTEXT_18:
			idList = new ArrayList<Integer>();
			idList.add(R.raw.img_insert_text_8);
			break;
		case MOTION_TEXT_YOURTEXT_19:
			idList = new ArrayList<Integer>();
			idList.add(R.raw.img_insert_text_9);
			break;
		case MOTION_TEXT_YOURTEXT_20:
			idList = new ArrayList<Integer>();
			idList.add(R.raw.img_insert_text_10);
			break;
			
		// Reached by NONE and 121–132, which get null rather than an empty list, so a caller must
		// check for null before calling size() or iterating.
		default:
			break;
		}

		return idList;
	}
	
	/**
	 * Starts from 500 and overrides it only for listed styles, so NONE, HAPPYDAY and 121–132 keep
	 * 500. With getHeight, HAPPYDAY comes out as 500 by 400 and SMILE as 640 by 450. The value is
	 * returned as given; nothing here scales it. A null type throws NullPointerException.
	 */
	public static int getWidth(MotionTextType type) {
		int width = 500;
		switch(type) {
		case MOTION_TEXT_LOVELY_DAY:
			width = 510;
			break;
		case MOTION_TEXT_SMILE:
			width = 640;
			break;
		case MOTION_TEXT_EVERYWHERE:
			width = 600;
			break;
		case MOTION_TEXT_SAYHELLO:
			width = 600;
			break;
		
			
		// YOURTEXT_1 and YOURTEXT_2 share 600, while YOURTEXT_3 and YOURTEXT_4 below reach 820,
		// the largest width in this method.
		case MOTION_TEXT_YOURTEXT_1:
			width = 600;
			break;
		case MOTION_TEXT_YOURTEXT_2:
			width = 600;
			break;
		case MOTION_TEXT_YOURTEXT_3:
			width = 820;
			break;
		case MOTION_TEXT_YOURTEXT_4:
			width = 820;
			break;
		
		// All ten styles in 111–120 return 640, matching their shared height of 560 in getHeight.
		case MOTION_TEXT_YOURTEXT_11:
			width = 640;
			break;
		case MOTION_TEXT_YOURTEXT_12:
			width = 640;
			break;
		case MOTION_TEXT_YOURTEXT_13:
			width = 640;
			break;
		case MOTION_TEXT_YOURTEXT_14:
			width = 640;
			break;
		case MOTION_TEXT_YOURTEXT_15:
			width = 640;
			break;
		case MOTION_TEXT_YOURTEXT_16:
			width = 640;
			break;
		case MOTION_TEXT_YOURTEXT_17:
			width = 640;
			break;
		case MOTION_TEXT_YOURTEXT_18:
			width = 640;
			break;
		case MOTION_TEXT_YOURTEXT_19:
			width = 640;
			break;
		case MOTION_TEXT_YOURTEXT_20:
			width = 640;
			break;
			
		// Reached by NONE, HAPPYDAY and 121–132, which keep the starting 500.
		default:
			break;
		}
		
		return width;
	}
	
	/**
	 * Starts from 500 and overrides it per listed style, so NONE, LOVELY_DAY and 121–132 keep 500.
	 * LOVELY_DAY therefore comes out as 510 by 500 from the two methods together. A null type
	 * throws NullPointerException at the switch.
	 */
	public static int getHeight(MotionTextType type) {
		int height = 500;
		switch(type) {
		case MOTION_TEXT_SMILE:
			height = 450;
			break;
		case MOTION_TEXT_EVERYWHERE:
			height = 600;
			break;
		case MOTION_TEXT_SAYHELLO:
			height = 400;
			break;
		case MOTION_TEXT_HAPPYDAY:
			height = 400;
			break;
			
		// The 10x styles share the width of their pair but not the height: YOURTEXT_3 is 820 by
		// 300 while YOURTEXT_4 is 820 by 528. Each size must be read per constant rather than per
		// group.
		case MOTION_TEXT_YOURTEXT_1:
			height = 300;
			break;
		case MOTION_TEXT_YOURTEXT_2:
			height = 300;
			break;
		case MOTION_TEXT_YOURTEXT_3:
			height = 300;
			break;
		case MOTION_TEXT_YOURTEXT_4:
			height = 528;
			break;
			
		// Each style in 111–120 returns 560, giving the 640 by 560 size shared by the whole group.
		case MOTION_TEXT_YOURTEXT_11:
			height = 560;
			break;
		case MOTION_TEXT_YOURTEXT_12:
			height = 560;
			break;
		case MOTION_TEXT_YOURTEXT_13:
			height = 560;
			break;
		case MOTION_TEXT_YOURTEXT_14:
			height = 560;
			break;
		case MOTION_TEXT_YOURTEXT_15:
			height = 560;
			break;
		case MOTION_TEXT_YOURTEXT_16:
			height = 560;
			break;
		case MOTION_TEXT_YOURTEXT_17:
			height = 560;
			break;
		case MOTION_TEXT_YOURTEXT_18:
			height = 560;
			break;
		case MOTION_TEXT_YOURTEXT_19:
			height = 560;
			break;
		case MOTION_TEXT_YOURTEXT_20:
			height = 560;
			break;
			
		// Reached by NONE, LOVELY_DAY and 121–132, which keep the starting height of 500.
		default:
			break;
		}
		
		return height;
	}
}
