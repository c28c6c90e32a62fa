/*
 * Shows the operations recorded for one client, whose id arrives as the "id_client" extra, and
 * lets the user open any of them in an editor screen. onCreate reads the id and wires the back
 * arrow to onBackPressed. It then reads the language and UI mode from DB_META before
 * Show_All_Operation fills the list, so Mode_UI is already set when a row is tapped.
 * Show_All_Operation hands the rows to the inner adapter, which queries DB for each row's
 * operation total, client name and currency symbol. Leaving the screen always starts List_client
 * with FLAG_ACTIVITY_CLEAR_TOP and finishes this activity.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welmelin.distribybasic.model.cls_client;
import com.welmelin.distribybasic.model.cls_devise;
import com.welmelin.distribybasic.model.cls_operation;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class Historique_Client extends Activity {



    /**
     * Client whose operations are listed; it stays 0 when the intent carries no extras.
     */
    int ID_Client=0;
    /**
     * Sent as the "type" extra when a type-2 operation is opened; nothing in this class changes it
     * from 0.
     */
    int Vente_type=0;
    /**
     * Sent as the "type" extra when a type-4 operation is opened; nothing in this class changes it
     * from 0.
     */
    int Retour_type=0;

    String Lang="fr";
    /**
     * Compared against "mode1" and "mode2" when a row is tapped to choose the editor; any other
     * value makes the tap do nothing.
     */
    String Mode_UI="mode1";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historique__client);

        ImageView prec=findViewById(R.id.prec);




        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt returns 0 when the key is missing, so the list then queries operations for
            // client 0.
            ID_Client = extras.getInt("id_client");

        }
        // The on-screen back arrow takes the same path as the hardware back key, so both return to
        // List_client.
        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Ini_Lang();
        Ini_Mode_UI();
        Show_All_Operation();


    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    public void Ini_Lang(){
        ImageView prec=findViewById(R.id.prec);
        Lang=new DB_META(getApplicationContext()).Get_Lang();
        // For "ar" the back arrow is turned 180 degrees so that it points the other way.
        if(Lang.equals("ar")){
            prec.setRotation(180);

        }
    }

    public void Ini_Mode_UI(){
        Mode_UI=new DB_META(getApplicationContext()).Get_Mode_UI();
    }

    public void Show_All_Operation(){

        ListView simpleview;
        simpleview=(ListView) findViewById(R.id.list_data);
        TextView text_not_data=findViewById(R.id.text_not_data);
        try {
            DB DB = new DB(this);
            ArrayList<cls_operation> ALL_VENTE = DB.Get_All_Operation_By_Pers(ID_Client);
            // An empty result hides the list and shows the no-data text, and a non-empty one does
            // the reverse, so only one of the two is visible.
            if (ALL_VENTE.size() == 0) {
                simpleview.setVisibility(View.GONE);
                text_not_data.setVisibility(View.VISIBLE);
            } else {

                simpleview.setAdapter(new Listresource_Vente(this, ALL_VENTE));
                simpleview.setVisibility(View.VISIBLE);
                text_not_data.setVisibility(View.GONE);

            }

        } catch (Exception e) {
            // Any failure while querying or setting the adapter shows a long error toast with the
            // exception message and a " - 1 !" suffix, and both views keep their earlier
            // visibility.
            FancyToast.makeText(this,e.getMessage()+" - 1 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
        }
    }


    /**
     * Returns the symbol of the currency stored in DB, or an empty string when DB has none, in
     * which case the total text ends in a bare space.
     */
    public String Get_Devise_Symbol() {

        cls_devise Dev = new DB(this).Get_Devise();
        if(Dev!=null){
            return Dev.getSymbol();
        }
        else{
            return "";
        }
    }

    /**
     * Formats a day, month and year as dd/MM/yyyy. m is 1-based, so m=3 becomes Calendar index 2
     * and prints as 03. Only the date fields are set, so the time keeps its current value, which
     * the pattern does not print.
     */
    private String Get_Date_Text(int j, int m, int y) {


        SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar Dtt;
        Dtt = Calendar.getInstance();
        Dtt.set(Calendar.YEAR, y);
        Dtt.set(Calendar.MONTH, m - 1);
        Dtt.set(Calendar.DAY_OF_MONTH, j);
        return myFormat.format(Dtt.getTime());

    }

    @Override
    public void onBackPressed() {

        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing List_client in the task,
        // and finish() removes this screen in every case.
        Intent index = new Intent(Historique_Client.this,List_client.class);
        startActivity(index.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
        finish();
    }


    /**
     * Adapter over the client's operations. Each row shows the "N° Bon" number, the date, the
     * client name and the total, and tapping the row opens the matching editor.
     */
    class Listresource_Vente extends BaseAdapter {

        Context contx;
        ArrayList<cls_operation> lstp;

        public Listresource_Vente(Context c, ArrayList<cls_operation> lst)
        {
            contx=c;
            lstp=lst;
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflate= getLayoutInflater();
            // A fresh row is inflated on every call and convertView is not reused, so the listener
            // below is always bound to this position's operation.
            View row = inflate.inflate(R.layout.item_historique_vente, parent,false);
            TextView txt_rs=row.findViewById(R.id.txt_rs);
            TextView txt_solde=row.findViewById(R.id.txt_solde);
            TextView txt_cat=row.findViewById(R.id.txt_cat);
            TextView txt_total=row.findViewById(R.id.txt_total);


            LinearLayout left_rebond=row.findViewById(R.id.left_rebond);

            final cls_operation temp = lstp.get(position);

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Type 2 opens add_vente_rapide in "mode1" or add_vente in "mode2", and type 4
                    // opens add_retour_vente_rapide or add_retour_vente the same way; other types
                    // do nothing. Each editor gets the operation id as "ID", the client id and the
                    // matching type field.
                    if(temp.getType_operation()==2){

                        if(Mode_UI.equals("mode1")){
                            Intent index = new Intent(Historique_Client.this,add_vente_rapide.class);
                            index.putExtra("ID",temp.getId());
                            index.putExtra("id_client",ID_Client);
                            index.putExtra("type",Vente_type);
                            startActivity(index);
                            overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                        }
                        else if(Mode_UI.equals("mode2")){
                            Intent index = new Intent(Historique_Client.this,add_vente.class);
                            index.putExtra("ID",temp.getId());
                            index.putExtra("id_client",ID_Client);
                            index.putExtra("type",Vente_type);
                            startActivity(index);
                            overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                        }
                    }
                    else if(temp.getType_operation()==4){

                        if(Mode_UI.equals("mode1")){
                            Intent index = new Intent(Historique_Client.this, add_retour_vente_rapide.class);
                            index.putExtra("ID",temp.getId());
                            index.putExtra("id_client",ID_Client);
                            index.putExtra("type",Retour_type);
                            startActivity(index);
                            overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                        }
                        else if(Mode_UI.equals("mode2")){
                            Intent index = new Intent(Historique_Client.this,add_retour_vente.class);
                            index.putExtra("ID",temp.getId());
                            index.putExtra("id_client",ID_Client);
                            index.putExtra("type",Retour_type);
                            startActivity(index);
                            overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                        }
                    }



                }
            });



            DB ddb=new DB(Historique_Client.this);
            // The total is queried per row by operation id and printed with two decimals in
            // English format, so 12.5 shows as "12.50", followed by a space and the currency
            // symbol.
            double Total_ret=ddb.Get_Total_Operation(temp.getId());

            txt_total.setText(String.format(Locale.ENGLISH,"%.2f",Total_ret).replace(",",".")+" "+Get_Devise_Symbol());



            // The name shown comes from the operation's own person id, not from ID_Client.
            cls_client client=ddb.Get_Client(temp.getId_person());
            txt_rs.setText("N° Bon : "+temp.getNBon());
            txt_cat.setText(""+Get_Date_Text(temp.getJ(),temp.getM(),temp.getY()));
            txt_solde.setText(""+client.getRs());

            // Status 1 and status 2 select the bac7 and bac8 backgrounds for the side strip; any
            // other status keeps the layout's own background.
            if(temp.getStatus()==1){
                left_rebond.setBackground(getDrawable(R.drawable.bac7));
            }else if(temp.getStatus()==2){
                left_rebond.setBackground(getDrawable(R.drawable.bac8));
            }

            return row;

        }
    }
}
