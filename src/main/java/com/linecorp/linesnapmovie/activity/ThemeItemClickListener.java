/*
 * Handles a tap in the motion-text grid by choosing the activity's current motion text, then
 * resuming playback and marking the tapped cell. Position 0 is selected directly. A "your text"
 * type or later (type code at least MOTION_TEXT_YOURTEXT_1) needs textContent. If textContent is
 * empty, the item is parked as pendingMotionText and the text editor opens instead.
 */
package com.linecorp.linesnapmovie.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.linecorp.linesnapmovie.model.InsertFilterItem;
import com.linecorp.linesnapmovie.opengl.motiontext.MotionTextFactory;

final class ThemeItemClickListener implements AdapterView.OnItemClickListener
{
    final ThemeEditActivity themeEditActivity;

    ThemeItemClickListener(final ThemeEditActivity themeEditActivity)
    {
        this.themeEditActivity = themeEditActivity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, int position, long id)
    {
        // Position 0 is taken as is, with no null or type check and no edit button.
        if(position == 0)
        {
            this.themeEditActivity.currentMotionText = this.themeEditActivity.motionTexts.get(position);
        }
        else
        {
            InsertFilterItem filterItem = this.themeEditActivity.motionTexts.get(position);
            // A null item, or any type below the your-text codes, takes this branch and becomes
            // current directly.
            if(!(filterItem != null && filterItem.getMotionTextType().getTypeCode() >= MotionTextFactory.MotionTextType.MOTION_TEXT_YOURTEXT_1.getTypeCode()))
            {
                this.themeEditActivity.currentMotionText = filterItem;
                ThemeEditActivity.showTextEditButton(this.themeEditActivity);
            }
            else if(TextUtils.isEmpty(this.themeEditActivity.textContent))
            {
                // The early return skips resuming playback and marking the selection until text is
                // entered.
                this.themeEditActivity.pendingMotionText = filterItem;
                this.themeEditActivity.toggleTextEdit();
                return;
            }
            else
            {
                this.themeEditActivity.currentMotionText = filterItem;
                ThemeEditActivity.showTextEditButton(this.themeEditActivity);
            }
        }
        // Reached by every path except the pending-text one above.
        ThemeEditActivity.resumePlaying(this.themeEditActivity, true);
        this.themeEditActivity.motionTextAdapter.setSelected(this.themeEditActivity.motionTextGrid, position);
    }
}
