/*
 * Static helpers for one fixed studio contact whose name, cell number and email come from string
 * resources. They check whether a number is already among the contacts, insert the contact as one
 * batch, and start a call or an SMS to the cell.
 */
package com.valsalor.services;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import com.valsalor.R;

import java.util.ArrayList;

public class ContactService {
    public static boolean hasContact(Context ctx, String number) {
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        // PhoneLookup matches the number against stored phone numbers. Any row means the contact
        // exists, and a null cursor counts as not found.
        try (Cursor cursor = ctx.getContentResolver().query(uri, null, null, null, null)) {
            return cursor != null && cursor.moveToFirst();
        }
    }

    public static void addContact(Context ctx) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // The raw contact insert must come first. Each data row takes its RAW_CONTACT_ID as a back
        // reference to result 0 of this batch, so moving this line would attach the rows to the
        // wrong result.
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).build());
        ops.add(data(StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, ctx.getString(R.string.contact_name)));
        ops.add(data(Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, ctx.getString(R.string.contact_cell)));
        ops.add(data(Email.CONTENT_ITEM_TYPE, Email.ADDRESS, ctx.getString(R.string.contact_email)));
        try {
            ctx.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            Log.e("ContactService", "Adding contact", e);
        }
    }

    private static ContentProviderOperation data(String mimeType, String key, String value) {
        return ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, mimeType)
                .withValue(key, value).build();
    }

    public static void callContact(Context ctx) {
        // ACTION_CALL dials at once, without showing the dialer first, and needs CALL_PHONE to be
        // granted.
        ctx.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ctx.getString(R.string.contact_cell))));
    }

    public static void sendSMS(Context ctx) {
        // Opens a messaging app addressed to the cell number. This intent needs no permission.
        ctx.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + ctx.getString(R.string.contact_cell))));
    }
}
