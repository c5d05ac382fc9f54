/*
 * Reads contacts from the phone's contacts provider and from the SIM's icc/adn provider. Each row
 * comes back as a HashMap holding only the "name" and "number" keys. queryAllContacts runs both
 * queries, puts the phone rows first and merges them into one list.
 */
package com.newland.wstdd.travel.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactsUtils {

  public static String NAME_KEY = "name";

  public static String NUMBER_KEY = "number";

  public static List cachedContacts = null;

  /**
   * Rewrites the caller's projection array in place, swapping the short keys for provider column
   * names, so the same array holds provider names when it is passed on later. A null cursor yields
   * an empty list.
   */
  public static List queryPhoneContacts(Context context, String[] projection, String selection) {
    ArrayList contacts = new ArrayList();
    ContentResolver mContentResolver = context.getContentResolver();
    for (int i = 0; i < projection.length; i++) {
      if (projection[i].equals(NAME_KEY)) {
        projection[i] = ContactsContract.Contacts.DISPLAY_NAME;
      } else if (projection[i].equals(NUMBER_KEY)) {
        projection[i] = ContactsContract.CommonDataKinds.Phone.NUMBER;
      }
    }

    if (selection != null) {
      // This is plain substring replacement, so every occurrence of "name" or "number" in the
      // selection is replaced, not only whole column references.
      selection = selection.replace("name", ContactsContract.Contacts.DISPLAY_NAME);
      selection = selection.replace("number", ContactsContract.CommonDataKinds.Phone.NUMBER);
    }

    Cursor cursor = mContentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection, null, null);

    if (cursor != null) {
      while (cursor.moveToNext()) {
        HashMap contact = new HashMap();
        int count = cursor.getColumnCount();
        for (int i = 0; i < count; i++) {
          String key = cursor.getColumnName(i);
          String value = cursor.getString(i);
          if (key.equals(ContactsContract.Contacts.DISPLAY_NAME)) {
            contact.put(NAME_KEY, value);
          } else if (key.equals(ContactsContract.CommonDataKinds.Phone.NUMBER)) {
            contact.put(NUMBER_KEY, value);
          }
        }

        // A row that lacks one of the columns still adds a map, just without that key.
        contacts.add(contact);
      }
      cursor.close();
    }
    return contacts;
  }

  /**
   * The projection is ignored and all columns are requested. The SIM provider's columns are
   * matched by the literal names "name" and "number".
   */
  public static List queryIccContacts(Context context, String[] projection, String selection) {
    ArrayList contacts = new ArrayList();
    ContentResolver mContentResolver = context.getContentResolver();
    Uri adnUri = Uri.parse("content://icc/adn");
    Cursor cursor = mContentResolver.query(adnUri, null, selection, null, null);

    if (cursor != null) {
      while (cursor.moveToNext()) {
        HashMap contact = new HashMap();
        int count = cursor.getColumnCount();
        for (int i = 0; i < count; i++) {
          String key = cursor.getColumnName(i);
          String value = cursor.getString(i);
          if (key.equals("name")) {
            contact.put(NAME_KEY, value);
          } else if (key.equals("number")) {
            contact.put(NUMBER_KEY, value);
          }
        }

        contacts.add(contact);
      }
      cursor.close();
    }

    return contacts;
  }

  /**
   * Any exception from either query makes the whole result null, while a source that returns no
   * rows simply adds nothing.
   */
  public static List queryAllContacts(Context context, String[] projection, String selection) {
    ArrayList iccContacts = null;
    try {
      iccContacts = new ArrayList();

      List phoneContacts = queryPhoneContacts(context, projection, selection);
      List simContacts = queryIccContacts(context, projection, selection);
      if ((phoneContacts.size() != 0) && (phoneContacts != null)) {
        iccContacts.addAll(phoneContacts);
      }

      if ((simContacts.size() != 0) && (simContacts != null)) {
        iccContacts.addAll(simContacts);
      }
    } catch (Exception e) {
      return null;
    }
    return iccContacts;
  }
}
