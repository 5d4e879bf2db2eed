/*
 * Builds each consultation chat row directly from a received text message whose ext carries a
 * display style and a JSON details string, binds it with setUpView, and reads the bound views
 * back. The prescription row needs both the message ext and the OrderInfoVo given to its
 * constructor; the end row reads only the details' content field.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The consultation's own chat rows read the message's ext: a prescription card, the end line. */
@RunWith(RobolectricTestRunner.class)
public class ChatRowsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Every message here comes in as text from the same sender, and only displayStyle and the
     * details JSON vary: 3 gives the prescription card, 4 the end line.
     */
    private static EMMessage received(int displayStyle, String details) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setAttribute("displayStyle", displayStyle);
        message.setAttribute("details", details);
        message.setFrom("doctor1");
        return message;
    }

    @Test
    public void aPrescriptionShowsOnlyInAFollowUpConsultation() {
        EMMessage message = received(3, "{\"personName\":\"张三\",\"createDate\":\"2026-12-01 09:30:00\","
                + "\"expirationDate\":\"2026-12-04 09:30:00\"}");
        OrderInfoVo followUp = new OrderInfoVo();
        followUp.isFzpy = true;
        // The constructor does not bind the row; the assertions below hold only after setUpView
        // has read the message.
        ChuFangChatRow row = new ChuFangChatRow(context, message, 0, null, followUp);
        row.setUpView(message, 0, null);
        assertEquals("张三", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        // Only the date part of createDate, the text before its space, is shown, so the time is
        // dropped.
        assertEquals("2026-12-01", ((TextView) row.findViewById(R.id.date_tv)).getText().toString());
        // The expiration date is cut to its date the same way and wrapped in full-width brackets
        // with the lapse word.
        assertEquals("（2026-12-04失效）", ((TextView) row.findViewById(R.id.leftTime_tv)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.root_layout).getVisibility());

        // The same message with an OrderInfoVo that never had isFzpy set leaves the card hidden.
        ChuFangChatRow plain = new ChuFangChatRow(context, message, 0, null, new OrderInfoVo());
        plain.setUpView(message, 0, null);
        assertEquals(View.GONE, plain.findViewById(R.id.root_layout).getVisibility());
        // In a 1080x1920 window, the hidden card shows nothing, not even its sender.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(plain);
        assertEquals("", MyPlatform.shown(plain));

        OrderInfoVo noExt = new OrderInfoVo();
        noExt.isFzpy = true;
        // This message has no displayStyle or details attribute at all. The card stays hidden even
        // in a follow-up consultation, so the row has to cope with an absent ext.
        EMMessage text = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        ChuFangChatRow bare = new ChuFangChatRow(context, text, 0, null, noExt);
        bare.setUpView(text, 0, null);
        assertEquals(View.GONE, bare.findViewById(R.id.root_layout).getVisibility());
        // The same row, reused for a prescription message, shows its card again.
        bare.setUpView(message, 0, null);
        assertEquals(View.VISIBLE, bare.findViewById(R.id.root_layout).getVisibility());
    }

    @Test
    public void theEndLineShowsTheDoctorsWordsOrKeepsItsOwn() {
        // For an end message the details carry only a content field, and that text replaces the
        // row's line.
        EMMessage end = received(4, "{\"content\":\"医生已结束本次咨询\"}");
        EndChatRow row = new EndChatRow(context, end, 0, null);
        row.setUpView(end, 0, null);
        assertEquals("医生已结束本次咨询", ((TextView) row.findViewById(R.id.end_tv)).getText().toString());

        // An empty content is not shown, so the row keeps the default text already in its layout.
        EMMessage empty = received(4, "{\"content\":\"\"}");
        EndChatRow kept = new EndChatRow(context, empty, 0, null);
        kept.setUpView(empty, 0, null);
        assertEquals("咨询已结束", ((TextView) kept.findViewById(R.id.end_tv)).getText().toString());
    }
}
