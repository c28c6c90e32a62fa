/*
 * Shows the sale payments (operation type 2) stored in the local DB as a list, either for one
 * client when paiement_type is 1 or for all clients otherwise, optionally narrowed to one status.
 * onCreate reads the client id and mode from the Intent, wires the toolbar buttons and fills the
 * list once. The filter dialog writes Type_Filter and reloads through Show_All_Paiement_Vente,
 * which picks one of four queries from the paiement_type and Type_Filter fields. Rows built by the
 * inner adapter open the payment editor or delete a status-1 payment. The back button goes to the
 * client sheet or the cash screen depending on the same paiement_type field.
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
import com.welmelin.distribybasic.model.cls_paiement;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class List_paiement_vente extends Activity {
    int Type_Operation=2; // Vente
    /**
     * 0 means no status filter; 1 or 2 is passed to the DB as the status to match. It is set only
     * by the filter dialog and read by each list reload.
     */
    int Type_Filter=0;
    /**
     * 1 selects the per-client queries and back navigation to fiche_client; any other value lists
     * every client's payments and returns to caisse.
     */
    int paiement_type=0;
    int ID_Client=0 ;
    String Lang="fr";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_paiement_vente);

        // Without extras both fields stay 0, so the screen lists all sale payments and Back leads
        // to caisse.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            ID_Client= extras.getInt("id_client");
            paiement_type= extras.getInt("type");
        }


        ImageView btn_prec = findViewById(R.id.prec);
        ImageView btn_add  = findViewById(R.id.add);
        ImageView btn_filter  = findViewById(R.id.filter);


        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Show_Filter();
            }
        });


        btn_prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DB db = new DB(List_paiement_vente.this);

                FirebaseAuth auth = FirebaseAuth.getInstance();
                FirebaseUser user = auth.getCurrentUser();  // Get current user

                // Without a signed-in Firebase user, adding is blocked once Get_All_Paiement
                // returns more than 10 entries. With 11 stored the alert shows, while with exactly
                // 10 the editor still opens.
                ArrayList<cls_paiement> list_p = db.Get_All_Paiement();
                if ((user==null)&&(list_p.size()>10)
                ){
                    Alert_Max_Operation();
                }else{
                    Intent i = new Intent(List_paiement_vente.this,add_paiement_vente.class);
                    // ID 0 is sent for the add button, whereas a row click sends the payment's own
                    // id. The client id and mode are forwarded so the editor gets the same context
                    // as this list.
                    i.putExtra("ID", 0);
                    i.putExtra("id_client", ID_Client);
                    i.putExtra("type", paiement_type);
                    startActivity(i);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }
            }
        });
        // Runs before the first list fill so Lang is read from DB_META before any row is drawn.
        Ini_Lang();

        Show_All_Paiement_Vente();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The Activity uses the Context returned by LocaleHelper.onAttach, so getString and
        // layouts resolve through it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    public void Ini_Lang(){
        ImageView btn_prec  = findViewById(R.id.prec);
        DB_META dm =new DB_META(getApplicationContext());
        Lang= dm.Get_Lang();
        // In Arabic the back arrow is turned 180 degrees so it points the other way for
        // right-to-left reading.
        if(Lang.equals("ar")){
            btn_prec.setRotation(180);
        }
    }


    /**
     * The positive button only closes the dialog; the negative one opens the licence screen with
     * the same fade transition used elsewhere.
     */
    public void  Alert_Max_Operation(){

        FancyAlertDialog.Builder
                .with(List_paiement_vente.this)
                .setTitle(getString(R.string.pro_account))
                .setBackgroundColor(Color.parseColor("#DF2E2E"))
                .setMessage(getString(R.string.info_account3))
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
                        startActivity(new Intent(List_paiement_vente.this , licence.class));
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }
                })
                .build()
                .show();
    }

    public void Show_Filter() {

        LayoutInflater myInflater = LayoutInflater.from(this);
        final View SaisieView = myInflater.inflate(R.layout.alert_filter_achat, null);
        final View TitView = myInflater.inflate(R.layout.view_tit, null);
        TextView tit_txt = TitView.findViewById(R.id.txt_tit);
        ImageView tit_icon = TitView.findViewById(R.id.icon_tit);
        CheckBox ch0 = SaisieView.findViewById(R.id.checkBox_filter0);
        CheckBox ch1 = SaisieView.findViewById(R.id.checkBox_filter1);
        CheckBox ch2 = SaisieView.findViewById(R.id.checkBox_filter2);
        ImageView btn_filter  = findViewById(R.id.filter);
        tit_icon.setBackground(getDrawable(R.drawable.ic_filter_no));
        tit_txt.setText(getString(R.string.caisse3));
        // Checks the box that matches the current filter so the dialog opens on the active choice.
        // A value other than 0, 1 or 2 leaves the boxes as the layout inflates them.
        if(Type_Filter==0){
            ch0.setChecked(true);
            ch1.setChecked(false);
            ch2.setChecked(false);

        }else if (Type_Filter==1){
            ch0.setChecked(false);
            ch1.setChecked(true);
            ch2.setChecked(false);

        }else if (Type_Filter==2){
            ch0.setChecked(false);
            ch1.setChecked(false);
            ch2.setChecked(true);

        }

        AlertDialog.Builder alb = new AlertDialog.Builder(this);
        alb.setView(SaisieView);
        alb.setIcon(R.drawable.ic_filter_no);
        alb.setCustomTitle(TitView);
        // These three listeners make the checkboxes act like radio buttons: a click on one
        // unchecks the other two. A click on the already checked box unchecks it, leaving none
        // checked.
        ch0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ch1.setChecked(false);
                ch2.setChecked(false);
            }
        });
        ch1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ch0.setChecked(false);
                ch2.setChecked(false);
            }
        });
        ch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ch0.setChecked(false);
                ch1.setChecked(false);
            }
        });
        alb.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // If no box is checked, none of the branches match and Type_Filter keeps its
                // earlier value.
                try {
                    if(ch0.isChecked()){
                        Type_Filter=0;
                    }else if(ch1.isChecked()){
                        Type_Filter=1;
                    }else if(ch2.isChecked()){
                        Type_Filter=2;
                    }
                    // The list is reloaded with the new filter before the icon changes. Any value
                    // other than 0 shows the active-filter icon, for example ic_filter_ok after
                    // choosing filter 2.
                    Show_All_Paiement_Vente();
                    if(Type_Filter==0){
                        btn_filter.setBackground(getDrawable(R.drawable.ic_filter_no));
                    }else{
                        btn_filter.setBackground(getDrawable(R.drawable.ic_filter_ok));
                    }
                }catch(Exception e){
                    FancyToast.makeText(List_paiement_vente.this,e.getMessage(),FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();
                }
            }
        });

        AlertDialog alert = alb.create();
        alert.show();
    }



    public void Show_All_Paiement_Vente() {

            ListView lst = findViewById(R.id.list_paiment_vente);
            TextView text_empty    = findViewById(R.id.text_not_data);
            try {

                DB db=new DB(this);
                ArrayList<cls_paiement> ls_p2;
                // Picks one of four queries. For example, paiement_type 1, Type_Filter 2 and
                // ID_Client 5 call Get_All_Paiement_By_Type_status_and_Client(2, 2, 5).
                // Type_Filter 0 with any other paiement_type calls Get_All_Paiement_By_Type(2).
                if(paiement_type==1){//par Client
                    if(Type_Filter==0){
                        ls_p2= db.Get_All_Paiement_By_Type_and_Client(Type_Operation,ID_Client);
                    }else{
                        ls_p2= db.Get_All_Paiement_By_Type_status_and_Client(Type_Operation,Type_Filter,ID_Client);
                    }
                }else{
                    if(Type_Filter==0){
                        ls_p2= db.Get_All_Paiement_By_Type(Type_Operation);
                    }else{
                        ls_p2= db.Get_All_Paiement_By_Type_status(Type_Operation,Type_Filter);
                    }
                }

                // An empty result hides the ListView and shows the placeholder text instead of
                // setting an adapter. It does not clear the previous adapter, which stays hidden.
                if(ls_p2.size()==0){
                    lst.setVisibility(View.GONE);
                    text_empty.setVisibility(View.VISIBLE);
                }else {
                    Listresource_Paiement_Vente adapt = new Listresource_Paiement_Vente(this, ls_p2);
                    lst.setAdapter(adapt);
                    lst.setVisibility(View.VISIBLE);
                    text_empty.setVisibility(View.GONE);
                }
            }
            catch(Exception e){
                // The " - 1 !" suffix tells this error toast apart from the " N° 2 " and " N° 3 "
                // toasts raised in the row handlers.
                FancyToast.makeText(List_paiement_vente.this,e.getMessage()+" - 1 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
            }
    }

    /**
     * Returns an empty string when no currency row exists, so amounts then show with only a
     * trailing space. The adapter calls it once per row it draws, each call opening a new DB.
     */
    public String Get_Devise_Symbol(){
        DB db=new DB(List_paiement_vente.this);
        cls_devise deviseClass = db.Get_Devise();
        if(deviseClass!=null) {
            return deviseClass.getSymbol();
        }else{
            return "";
        }
    }


    /**
     * The stored month is 1-based while Calendar.MONTH is 0-based, hence the minus one. For
     * example, j=5 and m=3 set MONTH to 2 and print "05/03/" followed by the year. Locale.US keeps
     * the digits ASCII whatever the app language is.
     */
    private String Get_Date_Text(int dm_j, int dm_m, int dm_y) {

        SimpleDateFormat sdf= new SimpleDateFormat("dd/MM/yyyy",Locale.US);
        Calendar calendar= Calendar.getInstance();
        calendar.set(Calendar.YEAR,dm_y);
        calendar.set(Calendar.MONTH,dm_m - 1);
        calendar.set(Calendar.DAY_OF_MONTH,dm_j);
        String date=sdf.format(calendar.getTime());
        return date;
    }

    // Ecouteur Boutton Back ;
    @Override
    public void onBackPressed()   {
        // Client mode returns to that client's sheet, passing the id back. Otherwise it goes to
        // caisse. CLEAR_TOP reuses an existing instance of the target in the task, and finish()
        // removes this list from the back stack.
        if (paiement_type==1){
            Intent intent = new Intent(this,fiche_client.class);
            intent.putExtra("id_client", ID_Client);
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            finish();
        }else{
            startActivity(new Intent(this,caisse.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            finish();
        }
    }


    /**
     * Holds the payment list given at construction and never changes it. A reload builds a new
     * adapter, and getItemId is simply the position.
     */
    class  Listresource_Paiement_Vente extends BaseAdapter {
        Context contx;
        ArrayList<cls_paiement> lstp;
        public Listresource_Paiement_Vente(Context context, ArrayList<cls_paiement> list){
            contx=context;
            lstp=list;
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = getLayoutInflater();
            // A new row is inflated on every call and the recycled view argument is discarded, so
            // every row's listeners and texts are always set from scratch.
            view = inflater.inflate(R.layout.item_paiement_vente,viewGroup,false);

            TextView txt_rs   = view.findViewById(R.id.txt_rs);
            TextView txt_solde  = view.findViewById(R.id.txt_solde);
            TextView txt_cat     = view.findViewById(R.id.txt_cat);
            ImageView btn_sup = view.findViewById(R.id.btn_sup);
            LinearLayout left_rebond = view.findViewById(R.id.left_rebond);


            // Effectively final local captured by the click listeners below, so each row acts on
            // its own payment.
            cls_paiement temp =lstp.get(position);

            btn_sup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try{

                        // Only payments with status 1 can be deleted, after a yes or no
                        // confirmation. Any other status shows a warning toast and nothing is
                        // removed.
                        if(temp.getStatus()==1) {

                            LayoutInflater myInflater = LayoutInflater.from(List_paiement_vente.this);
                            final View SaisieView = myInflater.inflate(R.layout.alert_item_txt, null);
                            View TitView = myInflater.inflate(R.layout.view_tit, null);
                            TextView tit_txt = TitView.findViewById(R.id.txt_tit);
                            TextView text = SaisieView.findViewById(R.id.alert_txt);
                            ImageView tit_icon = TitView.findViewById(R.id.icon_tit);
                            tit_txt.setText(R.string.paiment_v_alert6);
                            text.setText(R.string.paiment_v_alert5);
                            tit_icon.setBackgroundResource(R.drawable.ic_delete2);
                            AlertDialog.Builder alb = new AlertDialog.Builder(List_paiement_vente.this);
                            alb.setView(SaisieView);
                            alb.setCustomTitle(TitView);
                            alb.setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        DB db = new DB(List_paiement_vente.this);
                                        // A payment linked to an operation (id greater than 0)
                                        // first has Ini_Operation_Mode_Paiement run on that
                                        // operation. Then the payment and the operation order
                                        // keyed by the payment's own id are deleted, and the list
                                        // is reloaded so the row disappears.
                                        if(temp.getId_operation()>0){
                                            db.Ini_Operation_Mode_Paiement(temp.getId_operation());
                                        }
                                        db.Delete_Paiement(temp.getId());
                                        db.Delete_Operation_Order(temp.getId());
                                        Show_All_Paiement_Vente();
                                        FancyToast.makeText(List_paiement_vente.this, getString(R.string.paiment_v_alert4), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                                    } catch (Exception e) {
                                        FancyToast.makeText(List_paiement_vente.this, e.getMessage() + " N° 3 ", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                                    }
                                }
                            });
                            alb.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            alb.show();
                        }else{
                        FancyToast.makeText(List_paiement_vente.this,getString(R.string.paiment_v_alert7),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
                        }
                    }catch(Exception e){
                        FancyToast.makeText(List_paiement_vente.this,e.getMessage()+ " N° 2 ",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
                    }

                }
            });

            // Tapping the row opens the same editor as the add button but with this payment's id,
            // plus the list's client id and mode.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(List_paiement_vente.this, add_paiement_vente.class);
                    i.putExtra("ID", temp.getId());
                    i.putExtra("id_client", ID_Client);
                    i.putExtra("type", paiement_type);
                    startActivity(i);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }
            });

            DB db=new DB(List_paiement_vente.this);
            // The client is looked up per row from the payment's id_pers, and its getRs value is
            // shown as the row title.
            cls_client temp_cl  =db.Get_Client(temp.getId_pers());

            // Formats with two decimals under Locale.ENGLISH, so 1234.5 becomes "1234.50",
            // followed by a space and the currency symbol.
            txt_solde.setText(String.format(Locale.ENGLISH,"%.2f", temp.getValeur()).replace(",",".")+" "+Get_Devise_Symbol());
            txt_cat.setText(""+Get_Date_Text(temp.getJ(),temp.getM(),temp.getY()));
            txt_rs.setText(""+temp_cl.getRs());

            // The colour band marks the status: bac7 for 1 and bac8 for 2. Any other status keeps
            // the background from the item layout.
            if(temp.getStatus()==1) {
                left_rebond.setBackground(getDrawable(R.drawable.bac7));
            }else if(temp.getStatus()==2){
                left_rebond.setBackground(getDrawable(R.drawable.bac8));
            }

            return view;
        }
    }
    
}
