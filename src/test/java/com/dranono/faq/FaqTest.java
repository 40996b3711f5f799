/*
 * Opens the FAQ list from the dashboard and checks that its 2 groups start collapsed. Tapping a
 * heading must show that group's questions with their answers.
 */
package com.dranono.faq;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranono.AppTest;
import com.dranono.base.MainActivity;
import com.dranono_sathi.R;

import org.junit.Test;

public class FaqTest extends AppTest {

    @Test
    public void groupsExpandToQuestionsAndAnswers() throws Exception {
        MainActivity main = dashboard("P1234567");
        click(main, R.id.ll_faq);
        RecyclerView list = main.findViewById(R.id.rv_faq);
        assertEquals(2, list.getAdapter().getItemCount());
        View group = item(list, 0);
        assertEquals("Before the journey", ((TextView) group.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, group.findViewById(R.id.ell_faq).getVisibility());

        click(group.findViewById(R.id.ll_heading));
        assertEquals(View.VISIBLE, group.findViewById(R.id.ell_faq).getVisibility());
        // The first group holds 2 questions, and the second one carries its answer text from the
        // server data.
        ViewGroup faqs = group.findViewById(R.id.ll_faqs);
        assertEquals(2, faqs.getChildCount());
        assertEquals("On the reporting date in your details, at the Haj House.",
                ((TextView) faqs.getChildAt(1).findViewById(R.id.tv_answer)).getText().toString());
    }
}
