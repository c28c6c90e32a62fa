/*
 * Lists the clients that DB.Get_All_Client_Programer returns for today's weekday number, and opens
 * fiche_client for the row the user taps. onCreate wires the back arrow, then reads the language
 * and the order preference from DB_META, and only then loads the list, so the arrow is already
 * rotated when the rows appear. Get_This_Day turns the system weekday into the 1 to 7 number the
 * query takes. Listresource_Client renders one cls_client per row and passes its id on when the
 * row is opened.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welmelin.distribybasic.model.cls_client;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.ArrayList;
import java.util.Calendar;

public class List_client_Programer extends Activity {

    /**
     * Filled by Show_All_Clients_Programer; the adapter is built on this same list reference.
     */
    ArrayList<cls_client> ALL_CLIENT;
    /**
     * Defaults that hold until Ini_Lang and Ini_Order_By overwrite them from DB_META.
     */
    String Order_By = "a", Lang = "fr";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_client__programer);

        ImageView prec = findViewById(R.id.prec);

        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Ini_Lang();
        Ini_Order_By();
        Show_All_Clients_Programer();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes the base context through LocaleHelper.onAttach before the activity attaches it,
        // so resources are resolved through whatever context that helper returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    public void Ini_Lang() {
        ImageView prec = findViewById(R.id.prec);

        DB_META db = new DB_META(getApplicationContext());

        Lang = db.Get_Lang();

        // Arabic reads right to left, so the back arrow is turned 180 degrees to point the other
        // way.
        if (Lang.equals("ar")) {
            prec.setRotation(180);
        }
    }

    public void Ini_Order_By() {

        DB_META db = new DB_META(getApplicationContext());

        Order_By = db.Get_Order_By();

    }

    public void Show_All_Clients_Programer() {

        ListView list_client = findViewById(R.id.list_client);
        TextView txt_not_data = findViewById(R.id.text_not_data);

        DB db = new DB(this);

        // The day number from Get_This_Day selects which clients are listed, so the list changes
        // with the device's current weekday.
        ALL_CLIENT = db.Get_All_Client_Programer(Get_This_Day());

        try {
            // An empty result hides the list and shows the no-data text instead; a null result
            // makes size() throw, which the catch below reports.
            if(ALL_CLIENT.size()==0)
            {
                list_client.setVisibility(View.GONE);
                txt_not_data.setVisibility(View.VISIBLE);
            }
            else
            {
                list_client.setAdapter(new Listresource_Client(this,ALL_CLIENT));
                list_client.setVisibility(View.VISIBLE);
                txt_not_data.setVisibility(View.GONE);
            }

        }
        catch (Exception e)
        {
            // The " - 3 !" suffix tells which catch produced the toast.
            FancyToast.makeText(this, e.getMessage() + " - 3 !", FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
        }
    }

    /**
     * Numbers the week from Saturday: Saturday gives 1, Sunday 2, and so on up to Friday 7. For
     * example, on a Tuesday Calendar yields TUESDAY and the method returns 4.
     */
    public int Get_This_Day()
    {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_WEEK);

        switch (day) {

            case Calendar.SATURDAY:
                     return 1;
            case Calendar.SUNDAY:
                      return 2;
            case Calendar.MONDAY:
                       return 3;

            case Calendar.TUESDAY:
                       return 4;
            case Calendar.WEDNESDAY:
                       return 5;
            case Calendar.THURSDAY:
                      return 6;
            case Calendar.FRIDAY:
                      return 7;
        }

        // Fallback for a value outside the seven Calendar weekday constants.
        return 0;
    }

    class Listresource_Client extends BaseAdapter
    {
        Context contx;
        ArrayList<cls_client> lstp;

        public Listresource_Client(Context contx, ArrayList<cls_client> lstp) {
            this.contx = contx;
            this.lstp = lstp;
        }

        @Override
        public int getCount() {
            return lstp.size();
        }

        @Override
        public Object getItem(int position) {
            return lstp.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a fresh row on every call instead of reusing convertView, so each row's
            // listeners capture that row's own client.
            View view1 = getLayoutInflater().inflate(R.layout.item_client_programer, parent, false);

            TextView rs =view1.findViewById(R.id.txt_rs);

            ImageView btn_edit = view1.findViewById(R.id.btn_edit);

            // Final so both click listeners below can capture it; both open fiche_client with this
            // client's id.
            final cls_client temp = lstp.get(position);

            btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(List_client_Programer.this, fiche_client.class);
                    intent.putExtra("id_client", temp.getId());
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);

                }
            });

            // Tapping anywhere on the row does the same as the edit button.
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(List_client_Programer.this, fiche_client.class);
                    intent.putExtra("id_client", temp.getId());
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }
            });

            rs.setText(temp.getRs());

            return view1;
        }
    }

    /**
     * Back always starts Livraison_mobile, clearing what lies above one below, and finishes this
     * screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(List_client_Programer.this, Livraison_mobile.class);
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }
}
