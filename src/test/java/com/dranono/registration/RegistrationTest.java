/*
 * Opens the registration form from a guest dashboard and checks that each send stops at the first
 * invalid field, in the order name, phone, address. A full form must be sent with the passport
 * flag and year, and the fields are cleared after success.
 */
package com.dranono.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dranono.AppTest;
import com.dranono.base.MainActivity;
import com.dranono_sathi.R;
import com.google.gson.JsonObject;

import org.junit.Test;

public class RegistrationTest extends AppTest {

    @Test
    public void checksFieldsInOrderThenSendsAndClears() throws Exception {
        MainActivity main = dashboard(null);
        // For a guest, the pilgrim-details tile opens the registration form, whose header names
        // the registration year.
        click(main, R.id.ll_pilgrim_details);
        assertEquals("Registration for 2027", ((TextView) main.findViewById(R.id.tv_header)).getText().toString());
        TextView name = main.findViewById(R.id.et_name);
        TextView phone = main.findViewById(R.id.et_phone);
        TextView address = main.findViewById(R.id.et_address);

        click(main, R.id.btn_send);
        assertEquals(main.getString(R.string.enter_your_name), dialogMessage());
        name.setText("জামাল উদ্দিন");
        // After trimming, " 983001234 " has nine digits, so it is not empty yet is still rejected
        // with the phone message.
        phone.setText(" 983001234 ");
        click(main, R.id.btn_send);
        assertEquals(main.getString(R.string.enter_your_phone), dialogMessage());
        phone.setText("9830012345");
        click(main, R.id.btn_send);
        assertEquals(main.getString(R.string.enter_your_address), dialogMessage());
        // Nothing has been sent while a field is invalid.
        assertTrue(server.registrations().isEmpty());

        address.setText("12 Park Street, Kolkata");
        // Choosing yes sends is_passport_available "1", and the year shown in the header goes out
        // as for_year.
        click(main, R.id.rb_yes);
        click(main, R.id.btn_send);

        JsonObject sent = server.registrations().get(0);
        assertEquals("জামাল উদ্দিন", sent.get("candidate_name").getAsString());
        assertEquals("1", sent.get("is_passport_available").getAsString());
        assertEquals("2027", sent.get("for_year").getAsString());
        assertEquals(main.getString(R.string.registration_sent_successfully), dialogMessage());
        // The joined text is "" only if name, phone and address were all cleared after the send.
        assertEquals("", name.getText().toString() + phone.getText() + address.getText());
    }
}
