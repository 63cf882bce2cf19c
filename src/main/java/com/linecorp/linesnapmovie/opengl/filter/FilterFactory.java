/*
 * Turns each FilterType constant into one of three things: a FilterItem for display (thumbnail
 * drawable plus a name string resolved through the Context), a standard FilterRenderer, or a
 * variant FilterRenderer from the variant package. The five FILTER_COLOR constants map to their
 * own renderer classes. The FILTER_COMMON constants all share one renderer class per flavour, set
 * up by a FilterModel that Gson parses from a raw JSON resource. The three methods switch on the
 * same constants, so a newly added constant needs a case in each or that method returns null. No
 * state is kept, and every call builds new objects.
 */
package com.linecorp.linesnapmovie.opengl.filter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.linecorp.linesnapmovie.model.FilterItem;
import com.linecorp.linesnapmovie.model.filterdef.FilterModel;
import com.linecorp.linesnapmovie.opengl.filter.standard.CalmFilter;
import com.linecorp.linesnapmovie.opengl.filter.standard.CommonFilter;
import com.linecorp.linesnapmovie.opengl.filter.standard.NormalFilter;
import com.linecorp.linesnapmovie.opengl.filter.standard.RomanticsFilter;
import com.linecorp.linesnapmovie.opengl.filter.standard.ToyFilter;
import com.linecorp.linesnapmovie.opengl.filter.standard.WhiteCatFilter;
import com.linecorp.snapmovie.R;

import jp.quatenex.base.android.common.util.io.FileUtil;

/**
 * Holds no instance state; every member shown is static, so callers use the class name directly.
 */
public final class FilterFactory {

    /**
     * Pairs each filter with the string resource of its display name and an order number, both
     * fixed when the constant is declared.
     */
    public enum FilterType {
        /**
         * String resource indices do not follow the constant names: FILTER_COLOR_TOY uses
         * filter_contents_1 and FILTER_COLOR_CALM uses filter_contents_5, so edit the resource id
         * here rather than assuming a pattern.
         */
        FILTER_COLOR_NOMAL                   (R.string.filter_contents_0,  1),
        FILTER_COLOR_CALM                    (R.string.filter_contents_5,  5),
        FILTER_COLOR_TOY                     (R.string.filter_contents_1,  7),
        FILTER_COLOR_ROMANTICS               (R.string.filter_contents_7,  8),
        FILTER_COLOR_WHITE_CAT               (R.string.filter_contents_6, 12),

        /**
         * Suffixes skip 22 and 26. Through FILTER_COMMON_31 the order value is the suffix plus 15,
         * for example 21 gives 36 and 27 gives 42.
         */
        FILTER_COMMON_21                     (R.string.filter_contents_8, 36),
        FILTER_COMMON_23                     (R.string.filter_contents_10, 38),
        FILTER_COMMON_24                     (R.string.filter_contents_2, 39),
        FILTER_COMMON_25                     (R.string.filter_contents_12, 40),
        FILTER_COMMON_27                     (R.string.filter_contents_3, 42),
        FILTER_COMMON_28                     (R.string.filter_contents_13, 43),
        FILTER_COMMON_29                     (R.string.filter_contents_4, 44),
        FILTER_COMMON_30                     (R.string.filter_contents_14, 45),
        FILTER_COMMON_31                     (R.string.filter_contents_9, 46),
        FILTER_COMMON_32                     (R.string.filter_contents_11, 46),
        ;

        /**
         * The zero defaults are always overwritten by the constructor, and no setter exists, so
         * both values stay as declared in the constant list.
         */
        private int nameResId = 0;
        private int order = 0;

        /**
         * Enum constructors are implicitly private, so these two values can only come from the
         * constant declarations above.
         */
        FilterType(int resId, int order) {
            this.nameResId = resId;
            this.order = order;
        }

        /**
         * Returns an Android string resource id, not text; createFilterItem resolves it with
         * Context.getString so the name follows the device locale.
         */
        public int getNameResId() {
            return nameResId;
        }
    }


    /**
     * Builds the list entry for a filter: its type, a thumbnail drawable id and the localized
     * name. The Context is used only to resolve the name string. Switching on a null filterType
     * throws NullPointerException before any case runs, so a null result only comes from a
     * constant without a case.
     */
    public static FilterItem createFilterItem(Context context, FilterType filterType) {
        switch (filterType) {
            case FILTER_COLOR_NOMAL:
                // Thumbnail drawable names do not track the constant names either; NOMAL uses
                // filter_00_original.
                return new FilterItem(filterType, R.drawable.filter_00_original, context.getString(filterType.getNameResId()));
            case FILTER_COLOR_CALM:
                return new FilterItem(filterType, R.drawable.filter_05_calm, context.getString(filterType.getNameResId()));
            case FILTER_COLOR_TOY:
                return new FilterItem(filterType, R.drawable.filter_01_toy, context.getString(filterType.getNameResId()));
            case FILTER_COLOR_ROMANTICS:
                return new FilterItem(filterType, R.drawable.filter_07_romantic, context.getString(filterType.getNameResId()));
            case FILTER_COLOR_WHITE_CAT:
                return new FilterItem(filterType, R.drawable.filter_06_milky, context.getString(filterType.getNameResId()));

            case FILTER_COMMON_21:
                return new FilterItem(filterType, R.drawable.filter_08_rose, context.getString(filterType.getNameResId()));
            case FILTER_COMMON_23:
                return new FilterItem(filterType, R.drawable.filter_10_amur, context.getString(filterType.getNameResId()));
            case FILTER_COMMON_24:
                return new FilterItem(filterType, R.drawable.filter_02_vivid, context.getString(filterType.getNameResId()));
            case FILTER_COMMON_25:
                return new FilterItem(filterType, R.drawable.filter_12_dark, context.getString(filterType.getNameResId()));
            case FILTER_COMMON_27:
                return new FilterItem(filterType, R.drawable.filter_03_bajada, context.getString(filterType.getNameResId()));
            case FILTER_COMMON_28:
                return new FilterItem(filterType, R.drawable.filter_13_slumber, context.getString(filterType.getNameResId()));
            case FILTER_COMMON_29:
                return new FilterItem(filterType, R.drawable.filter_04_walden, context.getString(filterType.getNameResId()));
            // Uses the same filter_13_slumber thumbnail as FILTER_COMMON_28, so in a list these
            // two entries differ only by their name string.
            case FILTER_COMMON_30:
                return new FilterItem(filterType, R.drawable.filter_13_slumber, context.getString(filterType.getNameResId()));
            case FILTER_COMMON_31:
                return new FilterItem(filterType, R.drawable.filter_09_peach, context.getString(filterType.getNameResId()));
            case FILTER_COMMON_32:
                return new FilterItem(filterType, R.drawable.filter_11_antique, context.getString(filterType.getNameResId()));
        }

        // Reached only when filterType matches no case above; callers receiving null have no item
        // to show.
        return null;
    }

    /**
     * Builds the standard renderer for a filter. Color types get a dedicated class; common types
     * get a CommonFilter whose look comes entirely from a FilterModel read from JSON. Every call
     * reads and parses the resource again and returns a fresh renderer, so callers that need the
     * same filter repeatedly should keep the result.
     */
    public static FilterRenderer createFilter(Context context, FilterType filterType) {
        switch (filterType) {
            case FILTER_COLOR_NOMAL:
                // NormalFilter is the only standard renderer built without a Context.
                return new NormalFilter();
            case FILTER_COLOR_CALM:
                return new CalmFilter(context);
            case FILTER_COLOR_TOY:
                return new ToyFilter(context);
            case FILTER_COLOR_ROMANTICS:
                return new RomanticsFilter(context);
            case FILTER_COLOR_WHITE_CAT:
                return new WhiteCatFilter(context);

            // The braces give each case its own scope, so json and filterModel can be declared
            // again in every case without a duplicate-variable error.
            case FILTER_COMMON_21:
            {
                // The raw resource numbers differ from the constant suffixes: COMMON_21 reads
                // x_01, COMMON_23 reads x_04 and COMMON_24 reads x_06, so check this mapping when
                // adding a constant.
                String json = FileUtil.readRawString(context, R.raw.common_filter_x_01);
                // TextUtils.isEmpty is true for null as well as a zero-length string. Either way
                // the renderer still gets a default-constructed FilterModel instead of a null
                // model, and no exception is raised.
                if (TextUtils.isEmpty(json)) {
                    return new CommonFilter(context, new FilterModel());
                }

                // A new Gson per call keeps the method stateless. JSON that does not fit
                // FilterModel makes Gson throw, and that exception is not caught here, so it
                // reaches the caller of createFilter.
                FilterModel filterModel = new Gson().fromJson(json, FilterModel.class);
                return new CommonFilter(context, filterModel);
            }
            // Same read, fallback and parse steps as above, differing only in the raw resource id.
            case FILTER_COMMON_23:
            {
                String json = FileUtil.readRawString(context, R.raw.common_filter_x_04);
                if (TextUtils.isEmpty(json)) {
                    return new CommonFilter(context, new FilterModel());
                }

                FilterModel filterModel = new Gson().fromJson(json, FilterModel.class);
                return new CommonFilter(context, filterModel);
            }

            case FILTER_COMMON_24:
            {
                String json = FileUtil.readRawString(context, R.raw.common_filter_x_06);
                if (TextUtils.isEmpty(json)) {
                    return new CommonFilter(context, new FilterModel());
                }

                FilterModel filterModel = new Gson().fromJson(json, FilterModel.class);
                return new CommonFilter(context, filterModel);
            }
            case FILTER_COMMON_25:
            {
                String json = FileUtil.readRawString(context, R.raw.common_filter_x_09);
                if (TextUtils.isEmpty(json)) {
                    return new CommonFilter(context, new FilterModel());
                }

                FilterModel filterModel = new Gson().fromJson(json, FilterModel.class);
                return new CommonFilter(context, filterModel);
            }

            case FILTER_COMMON_27:
            {
                String json = FileUtil.readRawString(context, R.raw.common_filter_x_14);
                if (TextUtils.isEmpty(json)) {
                    return new CommonFilter(context, new FilterModel());
                }

                FilterModel filterModel = new Gson().fromJson(json, FilterModel.class);
                return new CommonFilter(context, filterModel);
            }
            case FILTER_COMMON_28:
            {
                String json = FileUtil.readRawString(context, R.raw.common_filter_x_15);
                if (TextUtils.isEmpty(json)) {
                    return new CommonFilter(context, new FilterModel());
                }

                FilterModel filterModel = new Gson().fromJson(json, FilterModel.class);
                return new CommonFilter(context, filterModel);
            }
            case FILTER_COMMON_29:
            {
                String json = FileUtil.readRawString(context, R.raw.common_filter_x_16);
                if (TextUtils.isEmpty(json)) {
                    return new CommonFilter(context, new FilterModel());
                }

                FilterModel filterModel = new Gson().fromJson(json, FilterModel.class);
                return new CommonFilter(context, filterModel);
            }
            case FILTER_COMMON_30:
            {
                String json = FileUtil.readRawString(context, R.raw.common_filter_x_17);
                if (TextUtils.isEmpty(json)) {
                    return new CommonFilter(context, new FilterModel());
                }

                FilterModel filterModel = new Gson().fromJson(json, FilterModel.class);
                return new CommonFilter(context, filterModel);
            }
            case FILTER_COMMON_31:
            {
                String json = FileUtil.readRawString(context, R.raw.common_filter_x_18);
                if (TextUtils.isEmpty(json)) {
                    return new CommonFilter(context, new FilterModel());
                }

                FilterModel filterModel = new Gson().fromJson(json, FilterModel.class);
                return new CommonFilter(context, filterModel);
            }
            case FILTER_COMMON_32:
            {
                // FILTER_COMMON_32 reads x_20; the raw ids are not consecutive (x_18 is then
                // x_20).
                String json = FileUtil.readRawString(context, R.raw.common_filter_x_20);
                if (TextUtils.isEmpty(json)) {
                    return new CommonFilter(context, new FilterModel());
                }

                FilterModel filterModel = new Gson().fromJson(json, FilterModel.class);
                return new CommonFilter(context, filterModel);
            }
        }

        // Reached only for a constant with no case; every current constant returns earlier.
        return null;
    }

    /**
     * Mirrors createFilter case for case but builds classes from the variant package, named here
     * by their full package path. Each common case reads the same raw resource as its counterpart
     * in createFilter, so the standard and variant renderers of one type are configured from the
     * same JSON. Changing a resource id in one method without the other would make them diverge.
     */
    public static FilterRenderer createFilterVariant(Context context, FilterType filterType) {
        switch (filterType) {
            case FILTER_COLOR_NOMAL:
                // Like NormalFilter, the normal variant is built without a Context.
                return new com.linecorp.linesnapmovie.opengl.filter.variant.NormalVariantFilter();

            case FILTER_COLOR_CALM:
                return new com.linecorp.linesnapmovie.opengl.filter.variant.CalmVariantFilter(context);

            case FILTER_COLOR_TOY:
                return new com.linecorp.linesnapmovie.opengl.filter.variant.ToyVariantFilter(context);

            case FILTER_COLOR_ROMANTICS:
                return new com.linecorp.linesnapmovie.opengl.filter.variant.RomanticsVariantFilter(context);

            case FILTER_COLOR_WHITE_CAT:
                return new com.linecorp.linesnapmovie.opengl.filter.variant.WhiteCatVariantFilter(context);


            // Each case's braces scope json and filterModel to that case, as in createFilter.
            case FILTER_COMMON_21:
            {
                String json = FileUtil.readRawString(context, R.raw.common_filter_x_01);
                // The empty-resource fallback matches createFilter: a default FilterModel rather
                // than null.
                if (TextUtils.isEmpty(json)) {
                    return new com.linecorp.linesnapmovie.opengl.filter.variant.CommonVariantFilter(context, new FilterModel());
                }

                // Parse failures propagate out of createFilterVariant in the same way as from
                // createFilter.
                FilterModel filterModel = new Gson().fromJson(json, FilterModel.class);
                return new com.linecorp.linesnapmovie.opengl.filter.variant.CommonVariantFilter(context, filterModel);
            }
            case FILTER_COMMON_23:
            {
                String json = FileUtil.readRawString(context, R.raw.common_filter_x_04);
                if (TextUtils.isEmpty(json)) {
                    return new com.linecorp.linesnapmovie.opengl.filter.variant.CommonVariantFilter(context, new FilterModel());
                }

                FilterModel filterModel = new Gson().fromJson(json, FilterModel.class);
                return new com.linecorp.linesnapmovie.opengl.filter.variant.CommonVariantFilter(context, filterModel);
            }

            case FILTER_COMMON_24:
            {
                String json = FileUtil.readRawString(context, R.raw.common_filter_x_06);
                if (TextUtils.isEmpty(json)) {
                    return new com.linecorp.linesnapmovie.opengl.filter.variant.CommonVariantFilter(context, new FilterModel());
                }

                FilterModel filterModel = new Gson().fromJson(json, FilterModel.class);
                return new com.linecorp.linesnapmovie.opengl.filter.variant.CommonVariantFilter(context, filterModel);
            }
            case FILTER_COMMON_25:
            {
                String json = FileUtil.readRawString(context, R.raw.common_filter_x_09);
                if (TextUtils.isEmpty(json)) {
                    return new com.linecorp.linesnapmovie.opengl.filter.variant.CommonVariantFilter(context, new FilterModel());
                }

                FilterModel filterModel = new Gson().fromJson(json, FilterModel.class);
                return new com.linecorp.linesnapmovie.opengl.filter.variant.CommonVariantFilter(context, filterModel);
            }
            case FILTER_COMMON_27:
            {
                String json = FileUtil.readRawString(context, R.raw.common_filter_x_14);
                if (TextUtils.isEmpty(json)) {
                    return new com.linecorp.linesnapmovie.opengl.filter.variant.CommonVariantFilter(context, new FilterModel());
                }

                FilterModel filterModel = new Gson().fromJson(json, FilterModel.class);
                return new com.linecorp.linesnapmovie.opengl.filter.variant.CommonVariantFilter(context, filterModel);
            }
            case FILTER_COMMON_28:
            {
                String json = FileUtil.readRawString(context, R.raw.common_filter_x_15);
                if (TextUtils.isEmpty(json)) {
                    return new com.linecorp.linesnapmovie.opengl.filter.variant.CommonVariantFilter(context, new FilterModel());
                }

                FilterModel filterModel = new Gson().fromJson(json, FilterModel.class);
                return new com.linecorp.linesnapmovie.opengl.filter.variant.CommonVariantFilter(context, filterModel);
            }
            case FILTER_COMMON_29:
            {
                String json = FileUtil.readRawString(context, R.raw.common_filter_x_16);
                if (TextUtils.isEmpty(json)) {
                    return new com.linecorp.linesnapmovie.opengl.filter.variant.CommonVariantFilter(context, new FilterModel());
                }

                FilterModel filterModel = new Gson().fromJson(json, FilterModel.class);
                return new com.linecorp.linesnapmovie.opengl.filter.variant.CommonVariantFilter(context, filterModel);
            }
            case FILTER_COMMON_30:
            {
                String json = FileUtil.readRawString(context, R.raw.common_filter_x_17);
                if (TextUtils.isEmpty(json)) {
                    return new com.linecorp.linesnapmovie.opengl.filter.variant.CommonVariantFilter(context, new FilterModel());
                }

                FilterModel filterModel = new Gson().fromJson(json, FilterModel.class);
                return new com.linecorp.linesnapmovie.opengl.filter.variant.CommonVariantFilter(context, filterModel);
            }
            case FILTER_COMMON_31:
            {
                String json = FileUtil.readRawString(context, R.raw.common_filter_x_18);
                if (TextUtils.isEmpty(json)) {
                    return new com.linecorp.linesnapmovie.opengl.filter.variant.CommonVariantFilter(context, new FilterModel());
                }

                FilterModel filterModel = new Gson().fromJson(json, FilterModel.class);
                return new com.linecorp.linesnapmovie.opengl.filter.variant.CommonVariantFilter(context, filterModel);
            }
            case FILTER_COMMON_32:
            {
                // Reads x_20, the same resource used for FILTER_COMMON_32 in createFilter.
                String json = FileUtil.readRawString(context, R.raw.common_filter_x_20);
                if (TextUtils.isEmpty(json)) {
                    return new com.linecorp.linesnapmovie.opengl.filter.variant.CommonVariantFilter(context, new FilterModel());
                }

                FilterModel filterModel = new Gson().fromJson(json, FilterModel.class);
                return new com.linecorp.linesnapmovie.opengl.filter.variant.CommonVariantFilter(context, filterModel);
            }
        }

        // Reached only when filterType has no case in this switch.
        return null;
    }

}
