/*
 * Shows the suppliers stored in the local DB as a list, with a search box, a category filter, a
 * blocked/active filter and a sort order read from DB_META. ALL_FOURN is the shared state:
 * Ini_Data or the search watcher fills it, and Show_All_Fourn turns it into rows through the inner
 * adapter. onCreate must load Order_By before the first Ini_Data, because every query choice
 * branches on it. Each filter dialog keeps its pending choice locally and only writes Type_Filter
 * or Active_Filter on OK, then reloads and redraws the list. Each row can open the supplier for
 * editing or delete it once it has no operations or payments.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.welmelin.distribybasic.model.cls_cat_item2;
import com.welmelin.distribybasic.model.cls_devise;
import com.welmelin.distribybasic.model.cls_fourn;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.ArrayList;
import java.util.Locale;

public class List_fourn extends Activity {

    /**
     * One CheckBox per category, in the same order as ALL_CAT, so index i of both lists is the
     * same category; SET_CHECK_FALSE and Ini_Check depend on this pairing.
     */
    ArrayList<CheckBox> ALL_CHECK=new ArrayList<CheckBox>();
    /**
     * Refilled from the DB each time the category dialog opens.
     */
    ArrayList<cls_cat_item2> ALL_CAT;
    /**
     * The rows currently shown; Show_All_Fourn reads it, Ini_Data and the search watcher replace
     * it.
     */
    ArrayList<cls_fourn> ALL_FOURN;
    /**
     * Type_Filter is 0 for every category, otherwise a category id taken from ALL_CAT;
     * Active_Filter is 0 for all, otherwise the value compared with getBloquer().
     */
    int Type_Filter=0,Active_Filter=0;
    /**
     * Both are replaced from DB_META at start; Order_By "a" selects the plain queries, any other
     * value the _Order_By variants.
     */
    String Lang="fr",Order_By="a";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_fourn);

        ImageView btn_prec=findViewById(R.id.prec);
        ImageView btn_add=findViewById(R.id.add);

        final EditText txt_search=findViewById(R.id.edit_search);

        ImageView btn_filter=findViewById(R.id.filter);

        ImageView btn_filter_active=findViewById(R.id.filter_active);



        btn_filter_active.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Show_Filter_Active();
            }
        });

        btn_filter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Show_Filter();
            }
        });

        btn_prec.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btn_add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DB db=new DB(List_fourn.this);
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                // The limit counts every stored supplier, not the filtered list: with no user and
                // 4 suppliers, size 4 passes and a fifth can be added; with 5, the alert is shown
                // instead.
                ArrayList<cls_fourn> ALL_F= db.Get_All_Fourn();
                // without a signed-in account, the number of suppliers is limited
                if (user != null || ALL_F.size()<=4) {
                    Intent ii=new Intent(List_fourn.this,add_fourn.class);
                    // 0 is passed here, while a row tap passes the supplier's own id.
                    ii.putExtra("ID",0);
                    startActivity(ii);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }
                else
                {
                    Alert_Max_Fourn();
                }
            }
        });

        // Only afterTextChanged acts, so the query runs again after every edit of the search box.
        txt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The text, Type_Filter and Order_By choose this query. Active_Filter then keeps
                // only the suppliers of the chosen blocked or active state.
                String txt=txt_search.getText().toString().trim();
                DB db=new DB(List_fourn.this);
                if(Type_Filter==0)
                {
                    if(Order_By.equals("a"))
                    {
                        ALL_FOURN= db.Get_All_Fourn_By_Like(txt);
                    }
                    else
                    {
                        ALL_FOURN= db.Get_All_Fourn_By_Like_Order_By(txt);
                    }
                }
                else
                {
                    if(Order_By.equals("a"))
                    {
                        ALL_FOURN= db.Get_All_Fourn_By_Like(txt,Type_Filter);
                    }
                    else
                    {
                        ALL_FOURN= db.Get_All_Fourn_By_Like_Order_By(txt,Type_Filter);
                    }
                }
                // The like queries take no blocked argument, so this state is filtered in memory:
                // with Active_Filter 2, only rows whose getBloquer() is 2 stay.
                if(Active_Filter!=0) ALL_FOURN.removeIf(fourn -> fourn.getBloquer()!=Active_Filter);
                Show_All_Fourn();
                db.close();
            }
        });


        // Ini_Order_By must run before Ini_Data, which branches on Order_By; both filters are
        // still 0 here, so the first load covers all suppliers.
        Ini_Lang();
        Ini_Order_By();
        Ini_Data();
        Show_All_Fourn();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by LocaleHelper.onAttach so resources of this screen resolve
        // in the language it selects.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Reads the saved language; for "ar" the back arrow is turned 180 degrees to point the other
     * way in a right-to-left layout.
     */
    public void Ini_Lang()
    {
        ImageView btn_prec=findViewById(R.id.prec);


        DB_META meta=new DB_META(this.getApplicationContext());
        Lang=meta.Get_Lang();
        if(Lang.equals("ar"))
        {
            btn_prec.setRotation(180);
        }
    }

    /**
     * Reads the saved sort choice that Ini_Data and the search watcher test against "a".
     */
    public void Ini_Order_By()
    {
        DB_META meta=new DB_META(this.getApplicationContext());
        Order_By=meta.Get_Order_By();
    }

    /**
     * Shown when an account is missing and the supplier limit is reached; the positive button has
     * an empty handler, the negative one opens the licence screen.
     */
    public void Alert_Max_Fourn()
    {
        FancyAlertDialog d=FancyAlertDialog.Builder.with(List_fourn.this)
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
                        startActivity(new Intent(List_fourn.this,licence.class));
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }
                })
                .build();
        d.show();
    }



    /**
     * Picks one of eight queries from three settings and, unlike the search watcher, filters the
     * blocked state inside the query. Example: Type_Filter 3, Order_By "a", Active_Filter 1 calls
     * Get_All_Fourn_By_Id_Cat_isBloquer(3,1). The search box text is not used here, so after a
     * filter change or a delete the list covers all text again.
     */
    public void Ini_Data()
    {
        DB db=new DB(this);
        if(Type_Filter==0)
        {
            if(Order_By.equals("a"))
            {
                if(Active_Filter==0)
                {
                    // An empty like pattern returns every supplier in the plain order.
                    ALL_FOURN= db.Get_All_Fourn_By_Like("");
                }
                else
                {
                    ALL_FOURN= db.Get_All_Fourn_isBloquer(Active_Filter);
                }
            }
            else
            {
                if(Active_Filter==0)
                {
                    ALL_FOURN= db.Get_All_Fourn_Order_By();
                }
                else
                {
                    ALL_FOURN= db.Get_All_Fourn_Order_By_isBloquer(Active_Filter);
                }
            }
        }
        else
        {
            if(Order_By.equals("a"))
            {
                if(Active_Filter==0)
                {
                    ALL_FOURN= db.Get_All_Fourn_By_Id_Cat(Type_Filter);
                }
                else
                {
                    ALL_FOURN= db.Get_All_Fourn_By_Id_Cat_isBloquer(Type_Filter,Active_Filter);
                }
            }
            else
            {
                if(Active_Filter==0)
                {
                    ALL_FOURN= db.Get_All_Fourn_By_Id_Cat_Order_By(Type_Filter);
                }
                else
                {
                    ALL_FOURN= db.Get_All_Fourn_By_Id_Cat_Order_By_isBloquer(Type_Filter,+Active_Filter);
                }
            }
        }
        db.close();

    }

    /**
     * An empty list hides the ListView and shows the no-data text; otherwise a new adapter is
     * built on ALL_FOURN on every call. Any exception is shown as a toast tagged " - 1 !".
     */
    public void Show_All_Fourn()
    {
        ListView l=findViewById(R.id.list_four);
        TextView txt=findViewById(R.id.text_not_data);

        try
        {
            if(ALL_FOURN.size()==0)
            {
                l.setVisibility(View.GONE);
                txt.setVisibility(View.VISIBLE);
            }
            else
            {
                Listresource_Fourn ll=new Listresource_Fourn(this, ALL_FOURN);
                l.setAdapter(ll);
                l.setVisibility(View.VISIBLE);
                txt.setVisibility(View.GONE);

            }
        }
        catch (Exception ee)
        {
            FancyToast.makeText(List_fourn.this,ee.getMessage()+" - 1 !",Toast.LENGTH_LONG,FancyToast.ERROR,false).show();
        }
    }


    /**
     * Row adapter over the list passed in; getItemId returns the row position, not the supplier
     * id.
     */
    class Listresource_Fourn extends BaseAdapter{
        Context contx;
        ArrayList<cls_fourn> lstp;
        public Listresource_Fourn(Context contx , ArrayList<cls_fourn> lstp) {
            this.contx=contx;
            this.lstp=lstp;
        }

        @Override
        public int getCount() {
            return lstp.size();
        }

        @Override
        public Object getItem(int arg0) {
            return lstp.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int arg0, View arg1, ViewGroup arg2) {

            View v;
            // A new row is inflated on every call and the recycled view in arg1 is not reused.
            v=getLayoutInflater().inflate(R.layout.item_client, arg2,false);

            TextView nom=v.findViewById(R.id.txt_rs);
            TextView solde=v.findViewById(R.id.txt_solde);
            TextView txt_cat=v.findViewById(R.id.txt_cat);
            LinearLayout ln_localisation=v.findViewById(R.id.ln_location);
            TextView txt_localisation=v.findViewById(R.id.txt_location);

            ImageView btn_delete=v.findViewById(R.id.btn_sup);

            // Final so the delete and open listeners below can capture this row's supplier.
            final cls_fourn temp=lstp.get(arg0);

            btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        DB db=new DB(List_fourn.this);
                        // Both lookups use the supplier id as a person id; the DB is closed before
                        // any dialog opens.
                        ArrayList<?> ALL_OP=db.Get_All_Operation_By_Pers(temp.getId());
                        ArrayList<?> ALL_P=db.Get_All_Paiement_By_Person(temp.getId());
                        db.close();
                        // a supplier can only be deleted when it has no operations and no payments
                        if(ALL_OP.size()==0)
                        {
                            if(ALL_P.size()==0)
                            {
                                LayoutInflater inflater= LayoutInflater.from(List_fourn.this);
                                View view0=inflater.inflate(R.layout.alert_item_txt,null);
                                View v_tit=inflater.inflate(R.layout.view_tit,null);
                                TextView text_tit=v_tit.findViewById(R.id.txt_tit);
                                TextView text3=view0.findViewById(R.id.alert_txt);
                                ImageView icon2=v_tit.findViewById(R.id.icon_tit);
                                text_tit.setText(R.string.fourn_alert6);
                                text3.setText(R.string.fourn_alert5);
                                icon2.setBackgroundResource(R.drawable.ic_delete2);
                                AlertDialog.Builder m=new AlertDialog.Builder(List_fourn.this);
                                m.setView(view0);
                                m.setCustomTitle(v_tit);
                                m.setPositiveButton(getString(R.string.oui) ,new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try
                                        {
                                            DB db=new DB(List_fourn.this);
                                            try
                                            {
                                                // The supplier and its person record share one id
                                                // and are both deleted; finally closes the DB even
                                                // if a delete throws, and the reload below uses the
                                                // current filters.
                                                db.Delete_Fourn(temp.getId());
                                                db.Delete_Person(temp.getId());
                                            }
                                            finally
                                            {
                                                db.close();
                                            }
                                            Ini_Data();
                                            Show_All_Fourn();
                                            FancyToast.makeText(List_fourn.this,getString(R.string.fourn_alert7),Toast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
                                        }catch (Exception ex)
                                        {
                                            FancyToast.makeText(List_fourn.this,ex.getMessage()+" - 3 !",Toast.LENGTH_LONG,FancyToast.ERROR,false).show();
                                        }
                                    }
                                });

                                m.setNegativeButton(getString(R.string.no) ,new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        return;
                                    }
                                });
                                m.show();

                            }
                            else
                            {
                                // Payments block deletion with erreur12, but only after the
                                // operations check passed; operations alone give erreur8.
                                FancyToast.makeText(List_fourn.this,getString(R.string.erreur12)+" !",Toast.LENGTH_LONG,FancyToast.WARNING,false).show();
                            }
                        }
                        else
                        {
                            FancyToast.makeText(List_fourn.this,getString(R.string.erreur8)+" !",Toast.LENGTH_LONG,FancyToast.WARNING,false).show();
                        }
                    }catch (Exception ex)
                    {
                        FancyToast.makeText(List_fourn.this,ex.getMessage()+" - 2 !",Toast.LENGTH_LONG,FancyToast.ERROR,false).show();
                    }

                }
            });

            // Tapping the row opens add_fourn with this supplier's id.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i=new Intent(List_fourn.this,add_fourn.class);
                    i.putExtra("ID",temp.getId());
                    startActivity(i);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }
            });

            DB db=new DB(List_fourn.this);
            cls_cat_item2 cat=db.Get_Cat_Fourn(temp.getId_cat());

            // A blank or spaces-only address hides the location line entirely.
            if(temp.getAdr().trim().equals(""))
            {
                ln_localisation.setVisibility(View.GONE);
            }
            else
            {
                ln_localisation.setVisibility(View.VISIBLE);
                txt_localisation.setText(""+temp.getAdr());
            }

            nom.setText(temp.getRs());
            // Locale.ENGLISH gives a dot separator and two decimals: a balance of 1234.5 shows as
            // "1234.50" followed by a space and the currency symbol. Get_Devise_Symbol opens its
            // own DB for each row.
            solde.setText(String.format(Locale.ENGLISH,"%.2f", db.Get_Solde_Fourn(temp.getId())).replace(",",".") + " "+ Get_Devise_Symbol());
            db.close();
            txt_cat.setText(""+cat.getName());

            return v;
        }
    }

    /**
     * Returns "" when no currency is stored, so the balance text then ends with a bare space.
     */
    public String Get_Devise_Symbol()
    {
        String res="";
        DB db=new DB(this);
        cls_devise dev=db.Get_Devise();
        if(dev!=null)
        {
            res=dev.getSymbol();
        }
        db.close();
        return res;
    }



    /**
     * MainActivity is started instead of calling super, clearing what lies above one below, and
     * this screen is finished.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this,MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }


    /**
     * Active_Choisi is a one-element array so the anonymous listeners can change the pending
     * choice; closing without OK leaves Active_Filter as it was.
     */
    public void Show_Filter_Active()
    {
        LayoutInflater inflater= LayoutInflater.from(this);
        final View v_filter=inflater.inflate(R.layout.alert_filter_active,null);

        View v_tit=inflater.inflate(R.layout.view_tit,null);
        TextView txt_tit=v_tit.findViewById(R.id.txt_tit);
        ImageView icon_tit=v_tit.findViewById(R.id.icon_tit);


        // The radio buttons are preselected below from the current Active_Filter, so the dialog
        // opens on the state in force.
        RadioButton chk_all=v_filter.findViewById(R.id.filter_active0);
        RadioButton chk_user=v_filter.findViewById(R.id.filter_active2);
        RadioButton chk_admin=v_filter.findViewById(R.id.filter_active1);

        final ImageView btn_filter=findViewById(R.id.filter_active);
        final int[] Active_Choisi={Active_Filter};

        icon_tit.setBackground(getDrawable(R.drawable.ic_filter_no));
        txt_tit.setText(getString(R.string.achat_item1));


        // Active_Filter: 0 = all, 1 = blocked, 2 = active
        if(Active_Filter==0)
        {
            chk_all.setChecked(true);
        }
        else if(Active_Filter==1)
        {
            chk_user.setChecked(true);
        }
        else if(Active_Filter==2)
        {
            chk_admin.setChecked(true);
        }


        // The clicked button only becomes Active_Filter on OK, which also reloads the list and
        // the icon.
        chk_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Active_Choisi[0]=0;
            }
        });

        chk_admin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Active_Choisi[0]=2;
            }
        });

        chk_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Active_Choisi[0]=1;
            }
        });



        AlertDialog.Builder d = new AlertDialog.Builder(this);
        d.setView(v_filter);
        d.setIcon(R.drawable.ic_filter_active);
        d.setCustomTitle(v_tit);
        d.setPositiveButton(getString(R.string.ok) ,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try
                {
                    // The choice is applied through Ini_Data's isBloquer queries, and the toolbar
                    // icon changes to one of three images for 0, 1 or 2.
                    Active_Filter=Active_Choisi[0];
                    Ini_Data();
                    Show_All_Fourn();
                    if(Active_Filter==0)
                    {
                        btn_filter.setBackground(getDrawable(R.drawable.ic_filter_empty));
                    }
                    else if(Active_Filter==1)
                    {
                        btn_filter.setBackground(getDrawable(R.drawable.ic_filter_blocked));
                    }
                    else if(Active_Filter==2)
                    {
                        btn_filter.setBackground(getDrawable(R.drawable.ic_filter_active));
                    }

                }catch (Exception e)
                {
                    FancyToast.makeText(List_fourn.this,e.getMessage(),Toast.LENGTH_SHORT,FancyToast.ERROR,false).show();
                }

            }
        });
        d.create().show();
    }



    /**
     * Builds one CheckBox per category inside a RadioGroup; a RadioGroup only makes RadioButtons
     * exclusive, so single choice is kept by hand through SET_CHECK_FALSE and SET_ALL_CHECK_FALSE.
     */
    public void Show_Filter()
    {
        LayoutInflater inflater= LayoutInflater.from(this);
        final View v_filter=inflater.inflate(R.layout.alert_filter_pers,null);

        View v_tit=inflater.inflate(R.layout.view_tit,null);

        DB db=new DB(this);
        ALL_CAT=db.Get_All_Cat_Fourn();
        db.close();

        // Reset together with ALL_CAT so the indexes of both lists match the new categories.
        ALL_CHECK=new ArrayList<>();




        TextView txt_tit=v_tit.findViewById(R.id.txt_tit);
        ImageView icon_tit=v_tit.findViewById(R.id.icon_tit);


        final CheckBox chk_all=v_filter.findViewById(R.id.checkBox_filter0);
        final RadioGroup gr_cat=v_filter.findViewById(R.id.groupe);

        final ImageView btn_filter=findViewById(R.id.filter);
        final int[] Filter_Choisi={Type_Filter};

        icon_tit.setBackground(getDrawable(R.drawable.ic_filter_no));
        txt_tit.setText(getString(R.string.achat_item1));


        // Choosing "all" sets the pending filter to 0 and clears every category box.
        chk_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Filter_Choisi[0]=0;
                SET_ALL_CHECK_FALSE();
            }
        });


        for (int i=0;i<ALL_CAT.size();i++)
        {
            CheckBox c=new CheckBox(v_filter.getContext());
            c.setText(ALL_CAT.get(i).getName());
            ALL_CHECK.add(c);
            gr_cat.addView(c);
            c.setTextSize(16);
            // Holds the category id, not the loop index, and becomes the pending Type_Filter when
            // this box is clicked.
            final int pos_check=ALL_CAT.get(i).getId();
            c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chk_all.setChecked(false);
                    Filter_Choisi[0]=pos_check;
                    SET_CHECK_FALSE(pos_check);
                }
            });
        }

        // Restores the current filter on opening: either "all" checked alone, or only the box of
        // the Type_Filter category checked.
        if(Type_Filter==0)
        {
            chk_all.setChecked(true);
            SET_ALL_CHECK_FALSE();
        }
        else
        {
            chk_all.setChecked(false);
            SET_ALL_CHECK_FALSE();
            Ini_Check(Type_Filter);
        }


        AlertDialog.Builder d = new AlertDialog.Builder(this);
        d.setView(v_filter);
        d.setIcon(R.drawable.ic_filter_no);
        d.setCustomTitle(v_tit);
        d.setPositiveButton(getString(R.string.ok) ,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try
                {
                    // Only OK writes Type_Filter; dismissing the dialog keeps the previous filter
                    // and icon.
                    Type_Filter=Filter_Choisi[0];
                    Ini_Data();
                    Show_All_Fourn();
                    if(Type_Filter==0)
                    {
                        btn_filter.setBackground(getDrawable(R.drawable.ic_filter_no));
                    }
                    else
                    {
                        btn_filter.setBackground(getDrawable(R.drawable.ic_filter_ok));
                    }

                }catch (Exception e)
                {
                    FancyToast.makeText(List_fourn.this,e.getMessage(),Toast.LENGTH_SHORT,FancyToast.ERROR,false).show();
                }

            }
        });
        d.create().show();
    }

    /**
     * Unchecks every category box; the "all" box is not in ALL_CHECK and is left as it is.
     */
    public void SET_ALL_CHECK_FALSE()
    {
        for (int i=0;i<ALL_CHECK.size();i++)
        {
            ALL_CHECK.get(i).setChecked(false);
        }
    }

    /**
     * Unchecks every category whose id differs from p, matching ALL_CAT index i with ALL_CHECK
     * index i, so only the box just clicked stays checked.
     */
    public void SET_CHECK_FALSE(int p)
    {
        for (int i=0;i<ALL_CAT.size();i++)
        {
            if(ALL_CAT.get(i).getId()!=p)
            {
                ALL_CHECK.get(i).setChecked(false);
            }
        }
    }

    /**
     * Finds the index of the category id and checks that box; with ids [4,7,9] and id_cat 7, pos
     * is 1 and the second box is checked. If the id is no longer listed, pos stays -1 and no box
     * is checked.
     */
    public void Ini_Check(int id_cat)
    {
        int pos=-1;
        for (int i=0;i<ALL_CAT.size();i++)
        {
            if(ALL_CAT.get(i).getId()==id_cat)
            {
                pos=i;
            }
        }

        if(pos!=-1)
        {
            ALL_CHECK.get(pos).setChecked(true);
        }
    }


}
