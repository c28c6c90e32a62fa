/*
 * Lists the stored operations of one fixed type, either all of them or only those of one client,
 * with an optional status filter, and lets the user create, open or delete them. onCreate reads
 * the client id and list mode from the intent, wires the toolbar buttons, loads language and UI
 * mode from DB_META, then fills the list through Show_All_Retour_Vente. Show_Filter stores the
 * chosen status in Type_Filter and reloads through that same method, as does the row delete action
 * in the inner adapter. The fields Type_Filter, retour_type, ID_Client and Mode_UI are shared
 * state read by the loader, the add button, row clicks and back navigation.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.welmelin.distribybasic.model.cls_client;
import com.welmelin.distribybasic.model.cls_devise;
import com.welmelin.distribybasic.model.cls_operation;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class List_retour_vente extends Activity {
    /**
     * Operation type passed to every query in Show_All_Retour_Vente, so only operations of this
     * type are ever listed.
     */
    int Type_Operation = 4;
    /**
     * Status filter: 0 means all statuses, and 1 or 2 restricts the queries to that status; only
     * the OK button of Show_Filter changes it, and it is not saved, so each new instance starts
     * unfiltered.
     */
    int Type_Filter = 0;
    int retour_type = 0 ;  //0 ==> by Simple
                           //1 ==> par Client
    int ID_Client = 0;
    String Lang = "fr";
    /**
     * Default until Ini_Mode_UI overwrites it; a value other than "mode1" or "mode2" makes both
     * the add button and row clicks do nothing.
     */
    String Mode_UI = "mode1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_retour_vente);
        Bundle Data = this.getIntent().getExtras();
        // Without extras the fields keep their defaults, which gives the unscoped list;
        // Bundle.getInt also yields 0 for a missing key.
        if (Data!=null){
            ID_Client = Data.getInt("id_client");
            retour_type= Data.getInt("type");
        }
        ImageView Prec = findViewById(R.id.prec);
        ImageView Add = findViewById(R.id.add);
        ImageView Filter = findViewById(R.id.filter);

        Filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Show_Filter();
            }
        });
        Prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guest limit: with no signed-in Firebase user and more than 12 entries returned
                // by Get_All_Operation (13 or more), the limit dialog replaces the editor; with
                // exactly 12 the editor still opens.
                DB db = new DB(List_retour_vente.this);
                FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                ArrayList<cls_operation> Array_Total_Op = db.Get_All_Operation();
                if ((currentUser == null) && (Array_Total_Op.size() > 12)) {
                    Alert_Max_Operation();
                }else{
                    if (Mode_UI.equals("mode1")){
                        Intent intent = new Intent(List_retour_vente.this,add_retour_vente_rapide.class);
                        // Passes 0 as ID where a row click passes the operation's own id.
                        intent.putExtra("ID",0);
                        intent.putExtra("id_client",ID_Client);
                        intent.putExtra("type",retour_type);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }else if (Mode_UI.equals("mode2")){
                        Intent intent = new Intent(List_retour_vente.this,add_retour_vente.class);
                        intent.putExtra("ID",0);
                        intent.putExtra("id_client",ID_Client);
                        intent.putExtra("type",retour_type);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }
                }
            }
        });

        // The click listeners read Mode_UI only when clicked, so loading it after they are set is
        // enough.
        Ini_Lang();
        Ini_Mode_UI();
        Show_All_Retour_Vente();
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through LocaleHelper.onAttach before the activity uses it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    public void Ini_Lang(){
        ImageView Prec = findViewById(R.id.prec);
        DB_META db_meta = new DB_META(getApplicationContext());
        Lang=db_meta.Get_Lang();
        // For Arabic the back arrow is turned 180 degrees so it points the other way.
        if (Lang.equals("ar")){
            Prec.setRotation(180f);
        }
    }
    public void Ini_Mode_UI(){
        DB_META db_meta = new DB_META(getApplicationContext());
        Mode_UI = db_meta.Get_Mode_UI();
    }
    /**
     * Shown only when the guest limit is hit; the positive handler is empty, and the negative one
     * opens the licence screen.
     */
    public void Alert_Max_Operation(){
        FancyAlertDialog.Builder
                .with(this)
                .setTitle(getString(R.string.pro_account))
                .setBackgroundColor(Color.parseColor("#DF2E2E"))
                .setMessage(getString(R.string.info_account2))
                .setNegativeBtnText(getString(R.string.create_acount))
                .setPositiveBtnBackground(Color.parseColor("#16c79a"))
                .setPositiveBtnText(getString(R.string.ok))
                .setNegativeBtnBackground(Color.parseColor("#DF2E2E"))
                .setAnimation(Animation.SLIDE)
                .isCancellable(true)
                .setIcon(R.drawable.ic_info1, View.VISIBLE)
                .onPositiveClicked(new FancyAlertDialogListener() {
                    @Override
                    public void onClick(Dialog dialog) {

                    }
                })
                .onNegativeClicked(new FancyAlertDialogListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        startActivity(new Intent(List_retour_vente.this,licence.class));
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }
                })
                .build()
                .show();
    }
    /**
     * Builds the status filter dialog from three checkboxes that act like a radio group: clicking
     * one unchecks the other two, but clicking the checked one again can leave none checked.
     */
    public void Show_Filter(){
        LayoutInflater factory = LayoutInflater.from(this);
        View view = factory.inflate(R.layout.alert_filter_achat, null);
        View Custom_Title = factory.inflate(R.layout.view_tit,null);
        TextView txt_tit = Custom_Title.findViewById(R.id.txt_tit);
        ImageView icon_tit= Custom_Title.findViewById(R.id.icon_tit);
        final CheckBox filter0 = view.findViewById(R.id.checkBox_filter0);
        final CheckBox filter1 = view.findViewById(R.id.checkBox_filter1);
        final CheckBox filter2 = view.findViewById(R.id.checkBox_filter2);
        ImageView filter = findViewById(R.id.filter);
        icon_tit.setBackground(getDrawable(R.drawable.ic_filter_no));
        txt_tit.setText(getString(R.string.vente_item3));
        // Pre-checks the box matching the current Type_Filter so the dialog opens on the active
        // choice.
        if (Type_Filter==0){
            filter0.setChecked(true);
            filter1.setChecked(false);
            filter2.setChecked(false);
        }else if (Type_Filter==1){
            filter0.setChecked(false);
            filter1.setChecked(true);
            filter2.setChecked(false);
        }else if(Type_Filter==2){
            filter0.setChecked(false);
            filter1.setChecked(false);
            filter2.setChecked(true);
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setView(view);
        alert.setIcon(R.drawable.ic_filter_no);
        alert.setCustomTitle(Custom_Title);

        filter0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter1.setChecked(false);
                filter2.setChecked(false);
            }
        });
        filter1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter0.setChecked(false);
                filter2.setChecked(false);
            }
        });
        filter2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter0.setChecked(false);
                filter1.setChecked(false);
            }
        });

        alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    // The first checked box wins; if none is checked, Type_Filter keeps its old
                    // value, yet the list is still reloaded.
                    if (filter0.isChecked()){
                        Type_Filter = 0;
                    }else if (filter1.isChecked()){
                        Type_Filter = 1;
                    }else if (filter2.isChecked()){
                        Type_Filter = 2;
                    }
                    Show_All_Retour_Vente();
                    // The toolbar icon shows ic_filter_ok whenever a status filter (1 or 2) is
                    // active and ic_filter_no for 0.
                    if (Type_Filter==0){
                        filter.setBackground(getDrawable(R.drawable.ic_filter_no));
                    }else {
                        filter.setBackground(getDrawable(R.drawable.ic_filter_ok));
                    }
                } catch (Exception e) {
                    FancyToast.makeText(List_retour_vente.this,e.getMessage(),FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();
                }

            }
        });

        AlertDialog dialog = alert.create();
        dialog.show();
    }
    /**
     * Picks one of four queries from retour_type and Type_Filter; for example retour_type 1,
     * Type_Filter 2 and ID_Client 7 call Get_All_Operation_Type_Status_and_Client(4, 2, 7), while
     * any retour_type other than 1 uses the unscoped queries.
     */
    public void Show_All_Retour_Vente(){
        ListView list_view = findViewById(R.id.list_achats);
        TextView text_not_data = findViewById(R.id.text_not_data);
        ArrayList<cls_operation> Array_List_Operations;
        try {
            DB db = new DB(List_retour_vente.this);
            if (retour_type==1){
                if (Type_Filter==0){
                    Array_List_Operations = db.Get_All_Operation_Type_and_Client(Type_Operation,ID_Client);
                }else {
                    Array_List_Operations = db.Get_All_Operation_Type_Status_and_Client(Type_Operation,Type_Filter,ID_Client);
                }
            }else {
                if (Type_Filter==0){
                    Array_List_Operations = db.Get_All_Operation_Type(Type_Operation);
                }else {
                    Array_List_Operations = db.Get_All_Operation_Type_Status(Type_Operation,Type_Filter);
                }

            }
            // An empty result hides the list and shows the empty text without touching the old
            // adapter; a non-empty one gets a fresh adapter on each call, which is how deletes and
            // filter changes show up.
            if (Array_List_Operations.size() == 0) {
                list_view.setVisibility(View.GONE);
                text_not_data.setVisibility(View.VISIBLE);
            } else {
                Listresource_Retour_Vente adp = new Listresource_Retour_Vente(List_retour_vente.this, Array_List_Operations);
                list_view.setAdapter(adp);
                list_view.setVisibility(View.VISIBLE);
                text_not_data.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure while loading ends in a toast whose text carries the suffix " - 1 !",
            // and the views keep their previous state.
            FancyToast.makeText(List_retour_vente.this,e.getMessage() + " - 1 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
        }

    }
    /**
     * Returns an empty string when no currency record exists, so totals then show without a
     * symbol; each row calls this, so it queries the database once per displayed row.
     */
    public String Get_Devise_Symbol(){
        DB db = new DB(this);
        cls_devise devise = db.Get_Devise();
        if (devise != null){
            return devise.getSymbol();
        }else {
            return "";
        }
    }
    /**
     * Takes a one-based month and lowers it for Calendar's zero-based months; for example j 5 and
     * m 3 format as "05/03/" followed by the year. Locale.US keeps the digits Latin whatever the
     * app language.
     */
    private String Get_Date_Text(int j , int m , int y){
        SimpleDateFormat dt = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR,y);
        c.set(Calendar.MONTH,m-1);
        c.set(Calendar.DAY_OF_MONTH,j);
        return dt.format(c.getTime());
    }
    @Override
    public void onBackPressed() {
        // Back starts a new activity, clearing what lies above one below, and finishes this one.
        // It returns to the client sheet when the list was opened for a client, and to the main
        // screen otherwise.
        if (retour_type == 1){
            Intent intent = new Intent(List_retour_vente.this,fiche_client.class);
            intent.putExtra("id_client",ID_Client);
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            finish();
        }else{
            startActivity(new Intent(List_retour_vente.this,MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            finish();
        }
    }

    /**
     * Adapter over the loaded operation list; getItemId simply returns the position.
     */
    class Listresource_Retour_Vente extends BaseAdapter {
        Context contx;
        ArrayList<cls_operation> lstp;

        public Listresource_Retour_Vente(Context contx, ArrayList<cls_operation> lstp) {
            this.contx = contx;
            this.lstp = lstp;
        }

        @Override
        public int getCount() {
            return lstp.size();
        }

        @Override
        public Object getItem(int i) {
            return lstp.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Inflates a new row on every call without reusing the recycled view, and each row
            // also runs its own database lookups below.
            View v = getLayoutInflater().inflate(R.layout.item_vente, viewGroup, false);

            TextView rs = v.findViewById(R.id.txt_rs);
            TextView snbon = v.findViewById(R.id.txt_solde);
            TextView sdate = v.findViewById(R.id.txt_cat);
            TextView total = v.findViewById(R.id.txt_total);
            ImageView btn_sup = v.findViewById(R.id.btn_sup);
            LinearLayout left_rebond = v.findViewById(R.id.left_rebond);


            final cls_operation operation = lstp.get(i);
            btn_sup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Only operations with status 1 can be deleted after confirmation; any
                        // other status gets a warning toast and nothing is removed.
                        if(operation.getStatus() == 1){
                            LayoutInflater factory = LayoutInflater.from(List_retour_vente.this);
                            View view1 = factory.inflate(R.layout.alert_item_txt, null);
                            View Custom_Title = factory.inflate(R.layout.view_tit,null);
                            TextView txt_tit = Custom_Title.findViewById(R.id.txt_tit);
                            TextView txt_msg = view1.findViewById(R.id.alert_txt);
                            ImageView icon_tit= Custom_Title.findViewById(R.id.icon_tit);
                            txt_tit.setText(R.string.r_vente_alert6);
                            txt_msg.setText(R.string.r_vente_alert5);
                            icon_tit.setBackgroundResource(R.drawable.ic_delete2);
                            AlertDialog.Builder alert = new AlertDialog.Builder(List_retour_vente.this);
                            alert.setView(view1);
                            alert.setCustomTitle(Custom_Title);
                            alert.setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    try {
                                        DB db1 = new DB(List_retour_vente.this);
                                        // The three deletes run in this order, and if one throws,
                                        // the later ones are skipped and the " N° 3 " error toast
                                        // shows instead of the success toast; on success the list
                                        // is reloaded so the row disappears.
                                        db1.Delete_All_Mouvement_Depot_By_Operation(operation.getId());
                                        db1.Delete_Operation_Depot(operation.getId());
                                        db1.Delete_Operation_Order(operation.getId());
                                        Show_All_Retour_Vente();
                                        FancyToast.makeText(List_retour_vente.this,getString(R.string.r_vente_alert4),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
                                    } catch (Exception e) {
                                        FancyToast.makeText(List_retour_vente.this,e.getMessage() + " N° 3 ", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                                    }

                                }
                            });
                            alert.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            });
                            alert.show();
                        }else {
                            FancyToast.makeText(List_retour_vente.this,getString(R.string.r_vente_alert7),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
                        }
                    } catch (Exception e) {
                        FancyToast.makeText(List_retour_vente.this,e.getMessage() + " N° 2 ", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                    }
                }
            });

            // Tapping a row opens the editor chosen by Mode_UI for that operation, with the same
            // client id and list mode as the add button.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Mode_UI.equals("mode1")){
                        Intent intent = new Intent(List_retour_vente.this,add_retour_vente_rapide.class);
                        intent.putExtra("ID",operation.getId());
                        intent.putExtra("id_client",ID_Client);
                        intent.putExtra("type",retour_type);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }else if (Mode_UI.equals("mode2")){
                        Intent intent = new Intent(List_retour_vente.this,add_retour_vente.class);
                        intent.putExtra("ID",operation.getId());
                        intent.putExtra("id_client",ID_Client);
                        intent.putExtra("type",retour_type);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }

                }
            });


            DB db = new DB(List_retour_vente.this);
            // The total and the client name come from per-row database lookups, keyed by the
            // operation id and by getId_person.
            double total_bon = db.Get_Total_Operation(operation.getId());
            cls_client client = db.Get_Client(operation.getId_person());


            rs.setText("N° Bon : " + operation.getNBon());
            // Two decimals in Locale.ENGLISH give a dot separator, so a total of 12.5 shows as
            // "12.50" followed by a space and the currency symbol.
            total.setText(String.format(Locale.ENGLISH,"%.2f",total_bon).replace(",", ".") + " " + Get_Devise_Symbol());
            sdate.setText(""+Get_Date_Text(operation.getJ() , operation.getM() , operation.getY()));

            snbon.setText("" + client.getRs());
            // The left strip gets drawable bac7 for status 1 and bac8 for status 2; any other
            // status keeps the layout's own background.
            if (operation.getStatus() == 1){
                left_rebond.setBackground(getDrawable(R.drawable.bac7));
            }else if (operation.getStatus() == 2){
                left_rebond.setBackground(getDrawable(R.drawable.bac8));
            }

            return v;
        }
    }
}
