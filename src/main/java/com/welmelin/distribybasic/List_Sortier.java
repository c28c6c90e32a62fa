/*
 * Lists stored operations of type 6, optionally narrowed to status 1 or 2. It shows each with its
 * voucher number, date, computed total and currency symbol. onCreate wires the back, add and
 * filter buttons, reads language and UI mode from DB_META, then Show_All_Sortier queries DB and
 * binds a Listresource_Sortier adapter. The filter dialog and the row delete both change data or
 * Type_Filter and then call Show_All_Sortier again to rebuild the list. Mode_UI, read once at
 * start, decides which edit activity the add button and row taps open.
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

public class List_Sortier extends Activity {

    /**
     * Operation type passed to both list queries; nothing in this activity changes it, so the
     * screen only ever lists this type.
     */
    int Type_Operation = 6;
    /**
     * 0 means no status filter (Get_All_Operation_Type), while 1 or 2 is passed as the status to
     * Get_All_Operation_Type_Status; it also picks the filter icon and which checkbox starts
     * ticked.
     */
    int Type_Filter = 0;
    /**
     * Default until Ini_Lang replaces it with the stored language; only the value "ar" changes
     * anything on this screen.
     */
    String Lang = "fr";
    /**
     * Read at click time by the add button and row taps: "mode1" opens add_sortie_rapide, "mode2"
     * opens add_sortie, and any other stored value makes both do nothing.
     */
    String Mode_UI = "mode1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list__sortier);
        ImageView icon_retour=findViewById(R.id.prec);
        ImageView add=findViewById(R.id.add);
        ImageView p_filter=findViewById(R.id.filter);
        p_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the status filter dialog, which reloads the list when confirmed.
                Show_Filter();
            }
        });


        icon_retour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through the overridden onBackPressed, so the header arrow and the system
                // back key navigate the same way.
                onBackPressed();
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DB db = new DB(List_Sortier.this);
                FirebaseUser fauth = FirebaseAuth.getInstance().getCurrentUser();
                // The limit counts every operation from Get_All_Operation, not just type 6: with
                // no user, 12 stored operations still allow adding, while 13 or more show the
                // account alert instead.
                ArrayList<cls_operation> ldata = db.Get_All_Operation();

                // Without a signed-in account the number of operations is limited
                if(fauth==null && ldata.size() > 12){
                    Alert_Max_Operation();
                }else {
                    if (Mode_UI.equals("mode1")) {
                        Intent intent = new Intent(List_Sortier.this, add_sortie_rapide.class);
                        // ID 0 asks the edit screen for a new operation; row taps pass the
                        // existing operation id instead.
                        intent.putExtra("ID", 0);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    } else if (Mode_UI.equals("mode2")) {
                        Intent intent = new Intent(List_Sortier.this, add_sortie.class);
                        intent.putExtra("ID", 0);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }
                }
            }
        });

        // Language and mode are loaded before the first list build; the click listeners read
        // Mode_UI only when tapped, so they see the stored mode.
        Ini_Lang();
        Ini_Mode_UI();
        Show_All_Sortier();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context goes through LocaleHelper before attaching, so string resources in this
        // activity resolve through the context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    public void Ini_Lang(){
        ImageView icon_retour=findViewById(R.id.prec);
        DB_META db_meta = new DB_META(getApplicationContext());
        // For Arabic the back arrow is rotated 180 degrees so it points the other way in a
        // right-to-left layout.
        Lang=db_meta.Get_Lang();

        if(Lang.equals("ar")){
            icon_retour.setRotation(180);
        }
    }

    public void Ini_Mode_UI(){
        DB_META db_meta = new DB_META(getApplicationContext());
        // Read only here, from onCreate, so a mode stored later is seen only when the activity is
        // created again.
        Mode_UI=db_meta.Get_Mode_UI();
    }

    public void Alert_Max_Operation(){

        // Explains the operation limit for users without an account: the negative button opens
        // licence, and the positive handler does nothing itself.
        FancyAlertDialog.Builder
                .with(List_Sortier.this)
                .setTitle(getString(R.string.pro_account))
                .setBackgroundColor(Color.parseColor("#DF2E2E"))
                .setMessage(getString(R.string.info_account2))
                .setNegativeBtnText(getString(R.string.create_acount))
                .setPositiveBtnBackground(Color.parseColor("#16c79a")) //Don't pass R.color.colorvalue
                .setPositiveBtnText(getString(R.string.ok))
                .setNegativeBtnBackground(Color.parseColor("#DF2E2E"))  //Don't pass R.color.colorvalue
                .setAnimation(Animation.SLIDE)
                .isCancellable(true)
                .setIcon(R.drawable.ic_info1,View.VISIBLE)
                .onPositiveClicked(new FancyAlertDialogListener() {
                    @Override
                    public void onClick(Dialog dialog) {


                    }
                })
                .onNegativeClicked(new FancyAlertDialogListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        startActivity(new Intent(List_Sortier.this, licence.class));
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }
                })
                .build()
                .show();

    }

    /**
     * Builds a dialog with three checkboxes that act like radio buttons for the status filter,
     * pre-ticked from Type_Filter; OK writes the choice back and rebuilds the list.
     */
    public void Show_Filter(){
        final LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.alert_filter_achat, null);
        View View_tit = inflater.inflate(R.layout.view_tit, null);
        TextView txt_tit= View_tit.findViewById(R.id.txt_tit);
        ImageView icon_tit= View_tit.findViewById(R.id.icon_tit);
        final CheckBox checkBox_filter0= view.findViewById(R.id.checkBox_filter0);
        final CheckBox checkBox_filter1= view.findViewById(R.id.checkBox_filter1);
        final CheckBox checkBox_filter2= view.findViewById(R.id.checkBox_filter2);
        final ImageView p_filter=findViewById(R.id.filter);
        icon_tit.setBackground(getDrawable(R.drawable.ic_filter_no));
        txt_tit.setText(getString(R.string.stock_item4));

        // Ticks the box matching the current filter; a Type_Filter outside 0 to 2 would leave the
        // boxes as inflated.
        if(Type_Filter==0){
            checkBox_filter0.setChecked(true);
            checkBox_filter1.setChecked(false);
            checkBox_filter2.setChecked(false);
        }else if(Type_Filter==1){
            checkBox_filter0.setChecked(false);
            checkBox_filter1.setChecked(true);
            checkBox_filter2.setChecked(false);
        }else if(Type_Filter==2){
            checkBox_filter0.setChecked(false);
            checkBox_filter1.setChecked(false);
            checkBox_filter2.setChecked(true);
        }


        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(List_Sortier.this);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setIcon(R.drawable.ic_filter_no);
        alertDialogBuilder.setCustomTitle(View_tit);

        // Each box's listener clears the other two, so at most one stays ticked; tapping the
        // already ticked box unticks it and leaves none ticked.
        checkBox_filter0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox_filter1.setChecked(false);
                checkBox_filter2.setChecked(false);
            }
        });


        checkBox_filter1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox_filter0.setChecked(false);
                checkBox_filter2.setChecked(false);
            }
        });

        checkBox_filter2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox_filter0.setChecked(false);
                checkBox_filter1.setChecked(false);
            }
        });


        alertDialogBuilder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        try{
                            // If no box is ticked, Type_Filter keeps its old value: with filter 1
                            // active, unticking it and pressing OK still reloads with status 1.
                            if(checkBox_filter0.isChecked()){
                                //0 - Tous
                                Type_Filter=0;
                            }else  if(checkBox_filter1.isChecked()){
                                Type_Filter=1;
                            }else  if(checkBox_filter2.isChecked()){
                                Type_Filter=2;
                            }

                            Show_All_Sortier();
                            // The filled filter icon marks that a status filter is active; filter
                            // 0 restores the plain icon.
                            if(Type_Filter==0){
                                p_filter.setBackground(getDrawable(R.drawable.ic_filter_no));
                            }else {
                                p_filter.setBackground(getDrawable(R.drawable.ic_filter_ok));
                            }

                        }catch (Exception ex2){
                            FancyToast.makeText(List_Sortier.this, ex2.getMessage(), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                        }

                    }



                });

        AlertDialog dialog_filter = alertDialogBuilder.create();
        dialog_filter.show();

    }

    /**
     * Rebuilds the list from DB using Type_Operation and Type_Filter and attaches a fresh adapter
     * each time; it is called at start, after the filter dialog and after a delete.
     */
    public void Show_All_Sortier(){

        final ListView lst=findViewById(R.id.list_bl);
        final TextView text_not_data=findViewById(R.id.text_not_data);

        try{

            DB db = new DB(List_Sortier.this);


            ArrayList<cls_operation> ldata;
            if(Type_Filter==0){
                ldata = db.Get_All_Operation_Type(Type_Operation);
            }else {
                ldata = db.Get_All_Operation_Type_Status(Type_Operation, Type_Filter);
            }


            // With no rows the ListView is hidden and the empty-state text shown; any previous
            // adapter stays attached but is not visible.
            if(ldata.size()==0){
                lst.setVisibility(View.GONE);
                text_not_data.setVisibility(View.VISIBLE);
            }else {
                Listresource_Sortier lorg=new Listresource_Sortier(List_Sortier.this, ldata);
                lst.setAdapter(lorg);
                lst.setVisibility(View.VISIBLE);
                text_not_data.setVisibility(View.GONE);
            }

        }catch (Exception ex){
            // The " - 1 !" suffix tells this error toast apart from the row delete toasts marked "
            // N° 2 " and " N° 3 ".
            FancyToast.makeText(List_Sortier.this, ex.getMessage()+" - 1 !", FancyToast.LENGTH_LONG, FancyToast.ERROR,false).show();
        }

    }

    /**
     * Binds the operations list to item_es rows; each row computes its own total and handles
     * delete and open actions through the outer activity.
     */
    class Listresource_Sortier  extends BaseAdapter {

        Context contx;
        ArrayList<cls_operation> lstp;


        public Listresource_Sortier(Context contx, ArrayList<cls_operation> lstp) {
            this.contx=contx;
            this.lstp=lstp;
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
            // Position doubles as the row id; the operation id is read from the item when needed.
            return pos;
        }

        @Override
        public View getView(int pos, View view, ViewGroup parent) {

            // A new row view is inflated on every call, and the passed-in view is not reused.
            view=getLayoutInflater().inflate(R.layout.item_es, parent, false);
            final TextView txt_rs =view.findViewById(R.id.txt_rs);
            final TextView txt_v =view.findViewById(R.id.txt_v);
            final TextView txt_cat =view.findViewById(R.id.txt_cat);
            final TextView txt_total =view.findViewById(R.id.txt_total);
            final ImageView btn_sup=view.findViewById(R.id.btn_sup);
            LinearLayout LefLayout=view.findViewById(R.id.left_rebond);

            final cls_operation temp=lstp.get(pos);


            btn_sup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        //Verify if not accepted
                        if(temp.getStatus()==1) {
                            final LayoutInflater inflater = LayoutInflater.from(List_Sortier.this);
                            View alert_item = inflater.inflate(R.layout.alert_item_txt, null);
                            View View_tit = inflater.inflate(R.layout.view_tit, null);
                            TextView txt_tit= View_tit.findViewById(R.id.txt_tit);
                            TextView alert_txt= alert_item.findViewById(R.id.alert_txt);
                            ImageView icon_tit= View_tit.findViewById(R.id.icon_tit);
                            txt_tit.setText(R.string.sortier_alert6);
                            alert_txt.setText(R.string.sortier_alert5);
                            icon_tit.setBackgroundResource(R.drawable.ic_delete2);
                            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(List_Sortier.this);
                            alertDialogBuilder.setView(alert_item);
                            alertDialogBuilder.setCustomTitle(View_tit);
                            alertDialogBuilder.setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {


                                    try {

                                        DB db = new DB(List_Sortier.this);
                                        // The three deletes run in this order, all keyed by the
                                        // operation id; if one throws, the later ones and the
                                        // reload are skipped and only the error toast appears.
                                        db.Delete_All_Mouvement_Depot_By_Operation(temp.getId());
                                        db.Delete_Operation_Depot(temp.getId());
                                        db.Delete_Operation_Order(temp.getId());
                                        // Reloading replaces the adapter, so the deleted row
                                        // disappears without the activity being recreated.
                                        Show_All_Sortier();
                                        FancyToast.makeText(List_Sortier.this, getString(R.string.sortier_alert4), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();

                                    } catch (Exception ex3) {
                                        FancyToast.makeText(List_Sortier.this, ex3.getMessage() + " N° 3 ", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                                    }

                                }
                            });


                            alertDialogBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });

                            alertDialogBuilder.show();
                        }else {
                            FancyToast.makeText(List_Sortier.this, getString(R.string.sortier_alert7), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                        }




                    }catch (Exception ex2){
                        FancyToast.makeText(List_Sortier.this, ex2.getMessage()+" N° 2 ", FancyToast.LENGTH_LONG, FancyToast.ERROR,false).show();
                    }
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the same edit screen the add button would, but with this operation's
                    // id so it is loaded for editing.
                    if (Mode_UI.equals("mode1")) {
                        Intent intent = new Intent(List_Sortier.this, add_sortie_rapide.class);
                        intent.putExtra("ID", temp.getId());
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    } else if (Mode_UI.equals("mode2")) {
                        Intent intent = new Intent(List_Sortier.this, add_sortie.class);
                        intent.putExtra("ID", temp.getId());
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }
                }
            });


            DB db = new DB(List_Sortier.this);
            // Each row opens DB and queries its own total as it is bound, so building a long list
            // runs one total query per visible row.
            double total=db.Get_Total_Operation(temp.getId());
            txt_rs.setText("N° Bon : "+temp.getNBon());
            txt_v.setBackground(getDrawable(R.drawable.ic_out2));
            txt_cat.setText(""+Get_Date_Text(temp.getJ(), temp.getM(), temp.getY()));
            // Always two decimals with a dot, for example 1234.5 becomes "1234.50" followed by the
            // currency symbol, which may be empty.
            txt_total.setText(String.format(Locale.ENGLISH,"%.2f", total).replace(",", ".")+" "+Get_Devise_Symbol());

            // Status 1 and 2 get distinct side colours; any other status keeps the layout's own
            // background.
            if(temp.getStatus()==1){ //1: attente
                LefLayout.setBackground(getDrawable(R.drawable.bac7));
            }else if(temp.getStatus()==2){ //2: accepted
                LefLayout.setBackground(getDrawable(R.drawable.bac8));
            }



            return view;
        }

    }

    /**
     * Returns an empty string when no currency is stored, so totals then show with just a trailing
     * space.
     */
    public String Get_Devise_Symbol(){
        String devise_text="";
        DB db=new DB(List_Sortier.this);
        cls_devise devise=db.Get_Devise();
        if(devise!=null){
            devise_text=devise.getSymbol();
        }
        return devise_text;
    }

    /**
     * Builds a dd/MM/yyyy string from separate day, month and year; m is 1-based, so m=1 becomes
     * Calendar month 0.
     */
    private String Get_Date_Text(int j, int m, int y){
        String d_text;
        SimpleDateFormat dt=new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar cal=Calendar.getInstance();
        cal.set(Calendar.YEAR, y);
        // Calendar months are 0-based, hence the minus one; because Calendar is lenient by
        // default, an out-of-range day rolls into the next month instead of failing.
        cal.set(Calendar.MONTH, m-1);
        cal.set(Calendar.DAY_OF_MONTH, j);
        d_text = dt.format(cal.getTime());
        return d_text;
    }

    @Override
    public void onBackPressed() {
        // Back always starts cat_stock, clearing what lies above a cat_stock below, and finishes
        // this activity.
        startActivity(new Intent(List_Sortier.this, cat_stock.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }
}
