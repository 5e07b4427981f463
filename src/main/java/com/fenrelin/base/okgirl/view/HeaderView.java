/*
 * Header view with two text fields, each filled through a setter that stores the string and writes
 * it to a child TextView found by id. The children are looked up on every call, so the setters
 * work only once the layout holding those ids has been inflated into this view.
 */
package com.fenrelin.base.okgirl.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrelin.base.okgirl.R;

public class HeaderView extends RelativeLayout {

    public HeaderView(Context context) {
        super(context);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private String sticky;
    private String cardCount;

    public String getSticky() {
        return sticky;
    }

    public void setSticky(String sticky) {
        this.sticky = sticky;
        TextView updateTime = (TextView) findViewById(R.id.text_update_time);
        updateTime.setText(sticky);
    }

    public String getTotal(){
        return cardCount;
    }

    public void setTotal(String total){
        cardCount = total;
        TextView text = (TextView) findViewById(R.id.text_card_count);
        // setFlags replaces every paint flag with underline alone, which is why anti-aliasing is
        // switched back on next; the text is then parsed as HTML.
        text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        text.getPaint().setAntiAlias(true);
        text.setText(Html.fromHtml(total));
    }
}
