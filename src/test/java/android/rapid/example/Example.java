/*
 * Demo that stores two books through a SQLiteHelper subclass, prints them with and without a page
 * filter, deletes one and closes the helper. It then sends a GET to the URL in the url system
 * property and prints the status and the body decoded as UTF-8. A failed request is printed
 * instead of failing the test.
 */
package android.rapid.example;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.rapid.database.sqlite.IDBId;
import android.rapid.database.sqlite.SQLiteHelper;
import android.rapid.net.BasicNetwork;
import android.rapid.net.NetworkResponse;
import android.rapid.net.Request;
import android.rapid.net.Response;
import android.rapid.net.UrlConnectionClient;
import android.rapid.net.exception.NetworkException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/**
 * Run with: mvn -q test -Dtest=Example -Durl=http://127.0.0.1:8000/
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    public static class Book {
        @IDBId(id = "title")
        public String title;
        @IDBId(id = "pages")
        public Integer pages;

        /**
         * Used when the lists from findAll are printed; a null page count prints as null.
         */
        @Override
        public String toString() {
            return title + " (" + pages + " pages)";
        }
    }

    static class BookHelper extends SQLiteHelper<Book> {
        BookHelper(Context context) {
            // books.db is the database file; rows are written to the Book table.
            super(context, "books.db");
        }
    }

    @Test
    public void run() throws Exception {
        BookHelper helper = new BookHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // Each row holds a title then a page count, cast back from Object to pick the matching
        // ContentValues.put overload.
        for (Object[] row : new Object[][] {{"Dune", 412}, {"Emma", 474}}) {
            ContentValues values = new ContentValues();
            values.put("title", (String) row[0]);
            values.put("pages", (Integer) row[1]);
            db.insert("Book", null, values);
        }
        System.out.println("findAll(): " + helper.findAll());
        // Of the two rows only Emma, at 474 pages, is over 450; Dune has 412.
        System.out.println("findAll(pages>450): " + helper.findAll("pages>?", new String[] {"450"}));
        helper.delAll("title=?", new String[] {"Dune"});
        // Only Emma is left at this point.
        System.out.println("after delAll(title=Dune): " + helper.findAll());
        helper.close();

        // No headers and no body, so UrlConnectionClient sends a plain GET.
        Request<String> request = new Request<String>("GET", System.getProperty("url")) {
            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {
                return Response.build(new String(response.data, StandardCharsets.UTF_8));
            }
        };
        try {
            NetworkResponse response = new BasicNetwork(new UrlConnectionClient()).performRequest(request);
            System.out.println("HTTP " + response.statusCode);
            System.out.println(request.parseNetworkResponse(response).result);
        } catch (NetworkException e) {
            System.out.println("request failed: " + e);
        }
    }
}
