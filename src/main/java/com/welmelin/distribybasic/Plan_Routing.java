/*
 * Lets the user assign each client to routing days by ticking checkboxes in a list. On creation
 * the activity reads the saved language and sort preference from DB_META, then loads clients from
 * DB in the chosen order and hands them to an inner adapter. For each row the adapter queries that
 * client's routing entries to pre-tick the matching day boxes. Each box click writes straight back
 * to DB, inserting or deleting the routing entry for that client and day. Back, from the arrow or
 * the system key, returns to Livraison_mobile.
 */
package com.welmelin.distribybasic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welmelin.distribybasic.model.cls_client;
import com.welmelin.distribybasic.model.cls_routing;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.ArrayList;

public class Plan_Routing extends Activity {

    /**
     * Client list filled by Show_All_Clients; it stays null until that call succeeds and is the
     * same list object handed to the adapter.
     */
    ArrayList<cls_client> ALL_CLIENT ;
    /**
     * Language code, "fr" until Ini_Lang replaces it with the stored value.
     */
    String Lang ="fr";
    /**
     * Sort mode, "a" by default; Ini_Order_By overwrites it and Show_All_Clients reads it.
     */
    String Order_By ="a";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan__routing);

          /* initialiser le bouton precedent commencent par nommer les composants */

        ImageView prec = findViewById(R.id.prec) ;

        /* evenement du bouton precedent */
        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow goes through the same navigation as the system back key.
                onBackPressed();
            }
        });


        // Order matters: Ini_Order_By must fill Order_By before Show_All_Clients reads it,
        // otherwise the default "a" ordering is used.
        Ini_Lang();
        Ini_Order_By() ;
        Show_All_Clients() ;
    }


    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context through LocaleHelper.onAttach before the activity is built, so
        // resources used here come from the returned context.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    /*initializing language Variable */

    public void Ini_Lang(){

        ImageView prec = findViewById(R.id.prec) ;

        DB_META MT = new DB_META(getApplicationContext());

        Lang = MT.Get_Lang() ;

        // "ar" is Arabic; turning the back arrow half a turn makes it point the other way for that
        // language.
        if (Lang.equals("ar")){
            prec.setRotation(180) ;
        }

    }

    /* Order by init*/
    public void Ini_Order_By(){


        DB_META MT = new DB_META(getApplicationContext());
        // Whatever DB_META returns replaces the default; any value other than "a" selects the
        // alternate query in Show_All_Clients.
        Order_By = MT.Get_Order_By() ;
    }

    // Show ALL CLients ---------------------------------------------------//

    @SuppressLint("WrongConstant")
    public void  Show_All_Clients(){

        DB db = new DB(Plan_Routing.this) ;
        ListView lst_client = findViewById(R.id.list_client) ;

        try{


            // Only exactly "a" selects Get_All_Client; every other value, unknown ones included,
            // falls to Get_All_Client_Order_By.
            if (Order_By.equals("a")){

                ALL_CLIENT = db.Get_All_Client() ;
            }else {

                ALL_CLIENT = db.Get_All_Client_Order_By() ;

            }

            Listresource_Client adpt = new Listresource_Client(Plan_Routing.this, ALL_CLIENT) ;
            lst_client.setAdapter(adpt);
        }catch (Exception ex){

            // A failed load shows the exception message with a " - 3 !" suffix in a long error
            // toast, and no new adapter is set on the list.
            FancyToast.makeText(Plan_Routing.this, ex.getMessage()+" - 3 !",
                    FancyToast.LENGTH_LONG, FancyToast.ERROR,false).show();
        }
    }


    // init Class CLIENT adapter ------------//

    class Listresource_Client extends BaseAdapter{

        Context contx ;

        /**
         * The same list object as ALL_CLIENT; row positions index directly into it.
         */
        ArrayList<cls_client> lstp ;


        public Listresource_Client(Context contx, ArrayList<cls_client> lstp) {
            this.contx = contx;
            this.lstp = lstp;
        }

        @Override
        public int getCount() {
            return  lstp.size();
        }

        @Override
        public Object getItem(int position) {
            return lstp.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids follow list order rather than client ids.
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater layoutInflater = getLayoutInflater();
            // A fresh row is inflated on every call and convertView is ignored, so ticks or
            // listeners from a recycled row cannot carry over.
            convertView = layoutInflater.inflate(R.layout.item_client_programmer, parent, false);

            TextView rs = convertView.findViewById(R.id.txt_rs);
            CheckBox j1 = convertView.findViewById(R.id.j1);
            CheckBox j2 = convertView.findViewById(R.id.j2);
            CheckBox j3 = convertView.findViewById(R.id.j3);
            CheckBox j4 = convertView.findViewById(R.id.j4);
            CheckBox j5 = convertView.findViewById(R.id.j5);
            CheckBox j6 = convertView.findViewById(R.id.j6);
            CheckBox j7 = convertView.findViewById(R.id.j7);

            final cls_client temp = lstp.get(position);

            final DB bdd =new DB(Plan_Routing.this);

            // One database query per displayed row, repeated each time the list redraws that row;
            // its result only drives the initial ticks below.
            final ArrayList<cls_routing> routing = bdd.Get_All_Routing_By_Client(temp.getId());

            // Box jN stands for day N. By the time onClick runs the box has already toggled, so
            // isChecked gives the new state: ticked inserts the routing entry, unticked deletes
            // it. Insert takes day then client id, while Delete takes client id then day.
            j1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (j1.isChecked()){

                        bdd.Insert_This_To_Routing(1,temp.getId()) ;

                    }else {

                        bdd.Delete_This_From_Routing(temp.getId(), 1) ;
                    }
                }
            });

            j2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (j2.isChecked()){

                        bdd.Insert_This_To_Routing(2,temp.getId()) ;

                    }else {

                        bdd.Delete_This_From_Routing(temp.getId(), 2) ;
                    }
                }
            });

            j3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (j3.isChecked()){

                        bdd.Insert_This_To_Routing(3,temp.getId()) ;

                    }else {

                        bdd.Delete_This_From_Routing(temp.getId(), 3) ;
                    }
                }
            });

            j4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (j4.isChecked()){

                        bdd.Insert_This_To_Routing(4,temp.getId()) ;

                    }else {

                        bdd.Delete_This_From_Routing(temp.getId(), 4) ;
                    }
                }
            });

            j5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (j5.isChecked()){

                        bdd.Insert_This_To_Routing(5,temp.getId()) ;

                    }else {

                        bdd.Delete_This_From_Routing(temp.getId(), 5) ;
                    }
                }
            });

            j6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (j6.isChecked()){

                        bdd.Insert_This_To_Routing(6,temp.getId()) ;

                    }else {

                        bdd.Delete_This_From_Routing(temp.getId(), 6) ;
                    }
                }
            });

            j7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (j7.isChecked()){

                        bdd.Insert_This_To_Routing(7,temp.getId()) ;

                    }else {

                        bdd.Delete_This_From_Routing(temp.getId(), 7) ;
                    }
                }
            });


            rs.setText(temp.getRs());


            // Listeners are attached before this loop, but setChecked does not fire a click
            // listener, so restoring ticks writes nothing to the database. Example: entries with
            // days 2 and 5 tick j2 and j5 only; a day outside 1 to 7 ticks nothing, and repeated
            // days are harmless.
            for (int i = 0; i < routing.size(); i++) {

                if (routing.get(i).getDay() == 1){
                    j1.setChecked(true);
                }

                if (routing.get(i).getDay() == 2){
                    j2.setChecked(true);
                }

                if (routing.get(i).getDay() == 3){
                    j3.setChecked(true);
                }

                if (routing.get(i).getDay() == 4){
                    j4.setChecked(true);
                }

                if (routing.get(i).getDay() == 5){
                    j5.setChecked(true);
                }

                if (routing.get(i).getDay() == 6){
                    j6.setChecked(true);
                }

                if (routing.get(i).getDay() == 7){
                    j7.setChecked(true);
                }

            }



            return convertView;
        }
    }


    /* evenement du bouton back */

    @Override
    public void onBackPressed() {

        // CLEAR_TOP brings an existing Livraison_mobile instance forward and drops activities
        // above it; finish then closes this screen after the fade transition is set.
        Intent it = new Intent(Plan_Routing.this , Livraison_mobile.class);

        startActivity(it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

        overridePendingTransition(R.anim.fade_in2 , R.anim.fade_out2);
        finish();

    }
}
