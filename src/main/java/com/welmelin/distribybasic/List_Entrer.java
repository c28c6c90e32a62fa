/*
 * Shows the stored operations of type 5 and lets the user filter them by status, open one for
 * editing, add a new one or delete one. onCreate wires the three toolbar buttons, then loads the
 * language and UI mode from DB_META, and only then fills the ListView through Show_All_Entrer.
 * Type_Filter is shared state: Show_Filter writes it and Show_All_Entrer reads it to pick a query.
 * The inner adapter builds each row with its total and currency symbol. Its delete handler
 * refreshes the list through Show_All_Entrer, and its click handler opens one of two editor
 * screens, chosen by Mode_UI.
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

public class List_Entrer extends Activity {


    //Declare
    ImageView btn_Add ;
    ImageView btn_Prec;
    ImageView btn_filter;

    //Env
    int Type_Operation = 5;
    /**
     * 0 means no status filter; 1 or 2 is passed as the status to Get_All_Operation_Type_Status.
     * The value lives only in this field, so a new instance of the activity starts unfiltered.
     */
    int Type_Filter = 0;
    String Lang = "fr";
    /**
     * Default until Ini_Mode_UI replaces it with the stored value. Only "mode1" and "mode2" lead
     * to an editor; with any other value the add button and row clicks do nothing.
     */
    String Mode_UI = "mode1";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list__entrer);


        btn_Prec = (ImageView) this.findViewById(R.id.prec);
        btn_Add = (ImageView) this.findViewById(R.id.add);
        btn_filter= (ImageView) this.findViewById(R.id.filter);

        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Show_Filter();
            }
        });

        btn_Prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });

        btn_Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DB mydb = new DB(List_Entrer.this);
                FirebaseUser mFirebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                ArrayList<cls_operation> all_Operation = mydb.Get_All_Operation();
               // The limit counts every operation returned by Get_All_Operation, not only those of
               // Type_Operation, and applies only when no Firebase user is signed in. With 12
               // stored operations the editor still opens; with 13 the alert is shown instead.
               if(mFirebaseUser==null&&all_Operation.size()>12){
                   Alert_Max_Operation();
               }else {
                   if(Mode_UI.equals("mode1")){
                       Intent i = new Intent(List_Entrer.this,add_entrer_rapide.class);
                       // ID 0 is sent here, where a row click sends that row's operation id.
                       i.putExtra("ID",0);
                       startActivity(i);
                       overridePendingTransition( R.anim.fade_in2, R.anim.fade_out2);
                   }else if(Mode_UI.equals("mode2")){
                       Intent i = new Intent(List_Entrer.this,add_entrer.class);
                       i.putExtra("ID",0);
                       startActivity(i);
                       overridePendingTransition( R.anim.fade_in2, R.anim.fade_out2);
                   }
               }
            }
        });


        // The listeners above read Mode_UI only when clicked, so loading it after they are set
        // still gives them the stored mode. Show_All_Entrer runs last so the first list uses the
        // initial Type_Filter of 0.
        Ini_Lang();
        Ini_Mode_UI();
        Show_All_Entrer();

    }

    @Override
    protected void attachBaseContext(Context newBase) {

        // The activity's resources come from the context that LocaleHelper.onAttach returns, not
        // from newBase directly.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    //Ini_Lang
    public void Ini_Lang(){
        ImageView prec=findViewById(R.id.prec);
        DB_META dbMeta = new DB_META(getApplicationContext());
        Lang = dbMeta.Get_Lang();
        // Only for "ar" is the back arrow turned 180 degrees, so it points the other way in a
        // right-to-left layout.
        if(Lang.equals("ar")){
            prec.setRotation(180);

        }
    }

    //Ini_Mode_UI
    public void Ini_Mode_UI(){
        DB_META dbMeta = new DB_META(getApplicationContext());
        Mode_UI = dbMeta.Get_Mode_UI();
    }

    //Alert_Max_Operation
    public void Alert_Max_Operation(){

        // The positive button's handler is empty; only the negative button acts, by opening the
        // licence screen with the same fade animation used elsewhere here.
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
                        Intent i = new Intent(List_Entrer.this,licence.class);
                        startActivity(i);
                        overridePendingTransition( R.anim.fade_in2, R.anim.fade_out2);
                    }
                })
                .build()
                .show();
    }

    //Show_Filter
    public void Show_Filter(){
        LayoutInflater adbInflater = LayoutInflater.from(this);
        View Viewfilter = adbInflater.inflate(R.layout.alert_filter_achat,null);
        View Viewtitle = adbInflater.inflate(R.layout.view_tit, null);
        TextView Txt_Tilter = (TextView ) Viewtitle.findViewById(R.id.txt_tit);
        ImageView Icon_title = (ImageView ) Viewtitle.findViewById(R.id.icon_tit);

        CheckBox checkFilter0 = Viewfilter.findViewById(R.id.checkBox_filter0);
        CheckBox checkFilter1 = Viewfilter.findViewById(R.id.checkBox_filter1);
        CheckBox checkFilter2 = Viewfilter.findViewById(R.id.checkBox_filter2);
        // Toolbar filter button, looked up so the OK handler can switch its background to show
        // whether a filter is active.
        ImageView btn_filter_xml = this.findViewById(R.id.filter);

        Icon_title.setBackground(getDrawable(R.drawable.ic_filter_no));
        Txt_Tilter.setText(getString(R.string.stock_item2));
        // Pre-checks the box that matches the current Type_Filter, so the dialog opens showing the
        // active choice.
        if(Type_Filter==0){
            checkFilter0.setChecked(true);
            checkFilter1.setChecked(false);
            checkFilter2.setChecked(false);
        }else if(Type_Filter==1){
            checkFilter0.setChecked(false);
            checkFilter1.setChecked(true);
            checkFilter2.setChecked(false);
        }else if(Type_Filter==2){
            checkFilter0.setChecked(false);
            checkFilter1.setChecked(false);
            checkFilter2.setChecked(true);
        }

        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setView(Viewfilter);
        adb.setIcon(R.drawable.ic_filter_no);
        adb.setCustomTitle(Viewtitle);

        // These three listeners make the boxes act like radio buttons. Tapping an already checked
        // box unchecks it, which can leave no box checked.
        checkFilter0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFilter1.setChecked(false);
                checkFilter2.setChecked(false);
            }
        });

        checkFilter1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFilter0.setChecked(false);
                checkFilter2.setChecked(false);
            }
        });

        checkFilter2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFilter0.setChecked(false);
                checkFilter1.setChecked(false);
            }
        });

        adb.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            try{

                // When no box is checked, none of these branches runs and Type_Filter keeps its
                // previous value.
                if(checkFilter0.isChecked()){
                    Type_Filter =0;
                }else if(checkFilter1.isChecked()){
                    Type_Filter =1;
                }else  if(checkFilter2.isChecked()){
                    Type_Filter =2;
                }

                // The list is reloaded before the icon changes. An exception thrown while
                // reloading would be caught by Show_All_Entrer itself and would not reach this
                // catch.
                Show_All_Entrer();

                // Filter 0 restores the neutral icon; 1 or 2 shows the active-filter icon.
                if(Type_Filter==0){
                    btn_filter_xml.setBackground(getDrawable(R.drawable.ic_filter_no));
                }else{
                    btn_filter_xml.setBackground(getDrawable(R.drawable.ic_filter_ok));
                }

            }catch (Exception e){
                FancyToast.makeText(List_Entrer.this,e.getMessage(),FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();
            }
            }
        });

        adb.create().show();
    }

    //Show_All_Entrer
    public void Show_All_Entrer(){
        ListView listAchat = findViewById(R.id.list_bl);
        TextView txt_Not_Data = this.findViewById(R.id.text_not_data);
        try{
            DB mydb = new DB(List_Entrer.this);
            ArrayList<cls_operation> ALL_Operation = new ArrayList<cls_operation>();
            // Filter 0 loads every operation of the type. Any other value narrows the query to
            // that status; for example, filter 2 asks Get_All_Operation_Type_Status for type 5
            // with status 2.
            if(Type_Filter==0) {
                ALL_Operation = mydb.Get_All_Operation_Type(Type_Operation);
            }else{
                ALL_Operation = mydb.Get_All_Operation_Type_Status(Type_Operation,Type_Filter);
            }
            // An empty result hides the list and shows the no-data text. The old adapter stays
            // attached but is hidden.
            if (ALL_Operation.size() == 0) {
                listAchat.setVisibility(View.GONE);
                txt_Not_Data.setVisibility(View.VISIBLE);
            } else {
                // Each refresh builds a new adapter over the fresh result, so rows deleted or
                // added since the last load show up.
                Listresource_Entrer profilessAdapter = new Listresource_Entrer(List_Entrer.this, ALL_Operation);
                listAchat.setAdapter(profilessAdapter);
                listAchat.setVisibility(View.VISIBLE);
                txt_Not_Data.setVisibility(View.GONE);
            }
        }catch (Exception e){
            // The " - 1 !" suffix tells this failure apart from the " N° 2 " and " N° 3 " toasts
            // raised in the adapter.
            FancyToast.makeText(List_Entrer.this, e.getMessage()+" - 1 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
        }
    }


    //get_Devise_Symbol
    public String Get_Devise_Symbol(){
        DB mydb = new DB(List_Entrer.this);
        // Called once per visible row through getView. A missing currency record yields an empty
        // symbol, so the total then ends with just a trailing space.
        cls_devise dvs_get = mydb.Get_Devise();
        if(dvs_get!=null){
            return dvs_get.getSymbol();
        }else{
            return "";
        }

    }

    //Get_Date_Text
    private String Get_Date_Text(int j,int m,int y){
        // Locale.US keeps the digits Western whatever the app language. The pattern always gives
        // two-digit day and month and a four-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, y);
        // m is taken as 1-based while Calendar.MONTH is 0-based, so m = 1 becomes 0 (January).
        // Calendar is lenient by default, so a day past the month's end rolls into the next month
        // instead of failing.
        cal.set(Calendar.MONTH, m-1);
        cal.set(Calendar.DAY_OF_MONTH, j);
        return sdf.format(cal.getTime());
    }


    @Override
    public void onBackPressed() {
        // Back opens cat_stock with the fade animation instead of returning to the previous
        // screen, clearing what lies above a cat_stock below, and finishes this activity.
        Intent i = new Intent(List_Entrer.this,cat_stock.class);
        startActivity(i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition( R.anim.fade_in2, R.anim.fade_out2);
        finish();

    }

    //Listresource_Entrer
    class Listresource_Entrer extends BaseAdapter {
        /**
         * Rows to display, as passed in by Show_All_Entrer. getItemId returns the position, not
         * the operation id.
         */
        ArrayList<cls_operation> lstp;
        Context contx;

        public Listresource_Entrer(Context ctc, ArrayList<cls_operation> lst) {
            this.contx = ctc;
            this.lstp = lst;
        }

        @Override
        public int getCount() {
            return lstp.size();
        }

        @Override
        public Object getItem(int pos) {
            return lstp.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View v, ViewGroup parent) {
            // A new row view is inflated on every call; the recycled view v is not reused.
            View vi = getLayoutInflater().inflate(R.layout.item_es, parent, false);
            TextView txtDesignProfil = vi.findViewById(R.id.txt_rs);
            TextView txtValeur = vi.findViewById(R.id.txt_v);
            TextView txtModule = vi.findViewById(R.id.txt_cat);
            TextView txt_total = vi.findViewById(R.id.txt_total);
            ImageView btn_sup = vi.findViewById(R.id.btn_sup);
            LinearLayout left_rebond = vi.findViewById(R.id.left_rebond);


            // Captured as final so the delete and click listeners act on this row's operation even
            // after the list is refreshed.
            final cls_operation temp = lstp.get(pos);

            btn_sup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // Only status 1 operations can be deleted, and only after the confirmation
                        // dialog. Any other status just shows a warning toast.
                        if(temp.getStatus()==1){
                            LayoutInflater adbInflater = LayoutInflater.from(List_Entrer.this);
                            View alert_Message = adbInflater.inflate(R.layout.alert_item_txt,null);
                            View Viewtitle = adbInflater.inflate(R.layout.view_tit, null);
                            TextView Txt_Tilter = (TextView ) Viewtitle.findViewById(R.id.txt_tit);
                            TextView Txt_Data = alert_Message.findViewById(R.id.alert_txt);
                            ImageView Icon_title = (ImageView ) Viewtitle.findViewById(R.id.icon_tit);

                            Txt_Tilter.setText(R.string.entrer_alert6);
                            Txt_Data.setText(R.string.entrer_alert5);
                            Icon_title.setBackgroundResource(R.drawable.ic_delete2);
                            AlertDialog.Builder builder = new AlertDialog.Builder(List_Entrer.this);
                            builder.setView(alert_Message);
                            builder.setCustomTitle(Viewtitle);
                            builder.setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try{
                                        DB db=new DB(List_Entrer.this);
                                        // The three deletes run in this order for the same
                                        // operation id. If one throws, the later ones are skipped
                                        // and the " N° 3 " toast appears, and nothing here rolls
                                        // back the calls that already ran.
                                        db.Delete_All_Mouvement_Depot_By_Operation(temp.getId());
                                        db.Delete_Operation_Depot(temp.getId());
                                        db.Delete_Operation_Order(temp.getId());
                                        // Reloads the list with the current Type_Filter so the
                                        // deleted row disappears, or the no-data text appears if
                                        // it was the last one.
                                        Show_All_Entrer();
                                        FancyToast.makeText(List_Entrer.this,getString(R.string.entrer_alert4),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
                                    }catch (Exception e){
                                        FancyToast.makeText(List_Entrer.this,e.getMessage()+" N° 3 ",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
                                    }
                                }
                            });
                            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.show();
                        }else{
                            FancyToast.makeText(List_Entrer.this, getString(R.string.entrer_alert7), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                        }

                    }catch (Exception e){
                        FancyToast.makeText(List_Entrer.this, e.getMessage()+ " N° 2 ", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                    }

                }
            });

            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the editor chosen by Mode_UI with this row's id, instead of the 0 the
                    // add button sends.
                    if(Mode_UI.equals("mode1")){
                        Intent i = new Intent(List_Entrer.this,add_entrer_rapide.class);
                        i.putExtra("ID",temp.getId());
                        startActivity(i);
                        overridePendingTransition( R.anim.fade_in2, R.anim.fade_out2);
                    }else if(Mode_UI.equals("mode2")){
                        Intent i = new Intent(List_Entrer.this,add_entrer.class);
                        i.putExtra("ID",temp.getId());
                        startActivity(i);
                        overridePendingTransition( R.anim.fade_in2, R.anim.fade_out2);
                    }
                }
            });

            DB mydb = new DB(List_Entrer.this);
            // The total is read from the database for each row every time the row is built.
            double Total_Operation = mydb.Get_Total_Operation(temp.getId());





            txtDesignProfil.setText("N° Bon : "+temp.getNBon());
            txtValeur.setBackground(getDrawable(R.drawable.ic_in3));
            txtModule.setText(""+Get_Date_Text(temp.getJ(),temp.getM(),temp.getY()));
            // Locale.ENGLISH gives a point as the decimal separator and two decimals, so a total
            // of 7.5 shows as "7.50" followed by a space and the currency symbol.
            txt_total.setText(String.format(Locale.ENGLISH,"%.2f",Total_Operation).replace(",", ".")+" "+Get_Devise_Symbol());
            // Status 1 and status 2 get different side backgrounds; any other status keeps the
            // layout's default.
            if(temp.getStatus()== 1){
                left_rebond.setBackground(getDrawable(R.drawable.bac7));
            }else  if(temp.getStatus()== 2){
                left_rebond.setBackground(getDrawable(R.drawable.bac8));
            }


            return vi;
        }
    }

}
