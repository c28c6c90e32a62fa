/*
 * Shows a form that creates or edits one cls_fourn record, chosen by the integer "ID" extra, where
 * 0 or no extra means a new record. onCreate wires the five collapsible sections and the save and
 * back buttons, then runs Ini_Lang and Ini_Data. Ini_Data fills the fields from DB in edit mode,
 * loads the category spinner through Ini_Sp, and then attaches the change listeners. ALL_Cat is
 * shared state: add_this_fournisseur reads it by the spinner position Ini_Sp set up. Is_Change
 * decides whether onBackPressed asks for confirmation before going back to List_fourn.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welmelin.distribybasic.model.cls_cat_item2;
import com.welmelin.distribybasic.model.cls_fourn;
import com.welmelin.distribybasic.model.cls_order_operation;
import com.welmelin.distribybasic.model.cls_person;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class add_fourn extends Activity {

    /**
     * Starts as "fr" and is replaced by the stored language in Ini_Lang; only "ar" changes the
     * layout.
     */
    String Lang;
    /**
     * Categories in the same order as the spinner's entries, so a spinner position is also an
     * index into this list.
     */
    ArrayList<cls_cat_item2> ALL_Cat;
    /**
     * Zero means add mode; any positive value is the id of the record to load and update.
     */
    int ID_Fourn;
    /**
     * Is_Change becomes true only for edits made after Is_User_Click was set by a focus, touch or
     * click, so text filled in by code does not count.
     */
    boolean Is_Change,Is_User_Click;

    public add_fourn() {
        super();
        ID_Fourn=0;
        Is_Change=false; Is_User_Click=false;
        Lang="fr";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fourn);

        // Without extras ID_Fourn stays 0 and the screen opens in add mode; Bundle.getInt also
        // returns 0 when the key is absent.
        Bundle bundle = this.getIntent().getExtras();
        if(bundle!= null)
        {
            ID_Fourn =bundle.getInt("ID");
        }

        ImageView prec=findViewById(R.id.prec);
        ImageView ok=findViewById(R.id.ok);
        ImageView up1=findViewById(R.id.up1);
        ImageView up2=findViewById(R.id.up2);
        ImageView up3=findViewById(R.id.up3);
        ImageView up4=findViewById(R.id.up4);
        ImageView up5=findViewById(R.id.up5);

        LinearLayout head1=findViewById(R.id.head1);
        LinearLayout head2=findViewById(R.id.head2);
        LinearLayout head3=findViewById(R.id.head3);
        LinearLayout head4=findViewById(R.id.head4);
        LinearLayout head5=findViewById(R.id.head5);

        // The arrow icon and its header row call the same toggle, so tapping either one opens or
        // closes a section.
        up1.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View arg0) { Click_prt1();} });
        up2.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View arg0) { Click_prt2(); }  });
        up3.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View arg0) { Click_prt3(); }  });
        up4.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View arg0) { Click_prt4(); }  });
        up5.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View arg0) { Click_prt5(); }  });

        head1.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View arg0) { Click_prt1(); }  });
        head2.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View arg0) { Click_prt2(); }  });
        head3.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View arg0) { Click_prt3(); }  });
        head4.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View arg0) { Click_prt4(); }  });
        head5.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View arg0) { Click_prt5(); }  });

        prec.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { onBackPressed(); } });
        ok.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { add_this_fournisseur(); } });

        // Ini_Lang runs first so the arrow is oriented before the data loads; Ini_Data attaches
        // the change listeners last.
        Ini_Lang(); Ini_Data();
    }

    // Override attach base context for LocaleHelper onAttach method
    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes the base context through LocaleHelper.onAttach before the activity uses it, so
        // resources loaded here come from the returned context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Reads the language from DB_META and rotates the back arrow 180 degrees for Arabic, which is
     * written right to left.
     */
    public void Ini_Lang(){
        // Setting Language ---------
        ImageView prec=findViewById(R.id.prec);

        DB_META db_meta = new DB_META(getApplicationContext());
        Lang=db_meta.Get_Lang();
        if (Lang.equals("ar")){prec.setRotation(180);}
    }

    /**
     * Toggles section 1 between VISIBLE and GONE; the icon shows ic_up while the section is open
     * and ic_down while it is closed.
     */
    public void Click_prt1(){
        LinearLayout prt=findViewById(R.id.prt1);
        ImageView up=findViewById(R.id.up1);
        if (prt.getVisibility()==View.VISIBLE){prt.setVisibility(View.GONE); up.setBackgroundResource(R.drawable.ic_down); }
        else {prt.setVisibility(View.VISIBLE); up.setBackgroundResource(R.drawable.ic_up); }
    }

    /**
     * Same toggle as Click_prt1, using prt2 and up2.
     */
    public void Click_prt2(){
        LinearLayout prt=findViewById(R.id.prt2);
        ImageView up=findViewById(R.id.up2);
        if (prt.getVisibility()==View.VISIBLE){prt.setVisibility(View.GONE); up.setBackgroundResource(R.drawable.ic_down); }
        else {prt.setVisibility(View.VISIBLE); up.setBackgroundResource(R.drawable.ic_up); }
    }

    /**
     * Same toggle, using prt3 and up3.
     */
    public void Click_prt3(){
        LinearLayout prt=findViewById(R.id.prt3);
        ImageView up=findViewById(R.id.up3);
        if (prt.getVisibility()==View.VISIBLE){prt.setVisibility(View.GONE); up.setBackgroundResource(R.drawable.ic_down); }
        else {prt.setVisibility(View.VISIBLE); up.setBackgroundResource(R.drawable.ic_up); }
    }

    /**
     * Same toggle, using prt4 and up4.
     */
    public void Click_prt4(){
        LinearLayout prt=findViewById(R.id.prt4);
        ImageView up=findViewById(R.id.up4);
        if (prt.getVisibility()==View.VISIBLE){prt.setVisibility(View.GONE); up.setBackgroundResource(R.drawable.ic_down); }
        else {prt.setVisibility(View.VISIBLE); up.setBackgroundResource(R.drawable.ic_up); }
    }

    /**
     * Same toggle, using prt5 and up5.
     */
    public void Click_prt5(){
        LinearLayout prt=findViewById(R.id.prt5);
        ImageView up=findViewById(R.id.up5);
        if (prt.getVisibility()==View.VISIBLE){prt.setVisibility(View.GONE); up.setBackgroundResource(R.drawable.ic_down); }
        else {prt.setVisibility(View.VISIBLE); up.setBackgroundResource(R.drawable.ic_up); }
    }

    /**
     * Validates the form, builds a cls_fourn, and updates or inserts it depending on ID_Fourn,
     * then opens List_fourn. Any failed check shows an error toast and returns without writing
     * anything.
     */
    public void add_this_fournisseur(){
        EditText rs=findViewById(R.id.inpute1);
        EditText name=findViewById(R.id.inpute2);

        EditText phone1=findViewById(R.id.inpute_phone1);
        EditText phone2=findViewById(R.id.inpute_phone2);
        EditText mobile1=findViewById(R.id.inpute_mobile1);
        EditText mobile2=findViewById(R.id.inpute_mobile2);
        EditText email=findViewById(R.id.inpute_email);
        EditText fax=findViewById(R.id.inpute_fax);
        EditText ville=findViewById(R.id.inpute_ville);
        EditText adr=findViewById(R.id.inpute_adr);
        EditText solde_ini=findViewById(R.id.inpute_solde_ini);
        EditText nif=findViewById(R.id.inpute_nif);
        EditText article=findViewById(R.id.inpute_article);
        EditText nis=findViewById(R.id.inpute_nis);
        EditText rc=findViewById(R.id.inpute_rc);
        EditText remarque=findViewById(R.id.inpute_remarque);

        Spinner sp_cat=findViewById(R.id.list_cat);
        CheckBox checkB=findViewById(R.id.checkBox);

        // Each text value is trimmed and each single quote becomes a backtick, so " O'Neil " is
        // stored as "O`Neil".
        String Rs=rs.getText().toString().trim().replace("'","`");
        String Name=name.getText().toString().trim().replace("'","`");

        String Phone1 =phone1.getText().toString().trim().replace("'","`");
        String Phone2 =phone2.getText().toString().trim().replace("'","`");
        String Mobile1 =mobile1.getText().toString().trim().replace("'","`");
        String Mobile2 =mobile2.getText().toString().trim().replace("'","`");
        String Email =email.getText().toString().trim().replace("'","`");
        String Fax =fax.getText().toString().trim().replace("'","`");
        String Ville =ville.getText().toString().trim().replace("'","`");
        String Adr =adr.getText().toString().trim().replace("'","`");
        String Solde_ini =solde_ini.getText().toString().trim().replace("'","`");
        String Nif =nif.getText().toString().trim().replace("'","`");
        String Article =article.getText().toString().trim().replace("'","`");
        String Nis =nis.getText().toString().trim().replace("'","`");
        String Rc =rc.getText().toString().trim().replace("'","`");
        String Remarque =remarque.getText().toString().trim().replace("'","`");

        int Id_cat=0; double S_Ini=0;
        // The checkbox is stored as 1 when checked and 2 otherwise; Ini_Data treats only 1 as
        // checked.
        int Bloquer=2; if (checkB.isChecked()){Bloquer=1;}

        // The field inpute1 is the only text field that is required.
        if (Rs.equals("")){FancyToast.makeText(this,getString(R.string.client_alert2), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false ).show(); return;}
        int Pos_Cat=sp_cat.getSelectedItemPosition();
        // Position -1 means the spinner has no entries, for example when no categories exist.
        // Otherwise the position picks the matching category id from ALL_Cat.
        if (Pos_Cat==-1){ FancyToast.makeText(this,  getString(R.string.fourn_alert4), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false ).show(); return; }
        else { Id_cat = ALL_Cat.get(Pos_Cat).getId(); }

        final DB db= new DB(this);

        try {
            // An empty or non-numeric opening balance throws, so that field must hold a number.
            // "150.75" parses, but "150,75" and "" fail and stop the save.
            S_Ini = Double.parseDouble(Solde_ini);
        } catch (Exception e){ FancyToast.makeText(this,  getString(R.string.erreur1), FancyToast.LENGTH_LONG, FancyToast.ERROR, false ).show(); return; }

        try {
            // The computed balance and turnover shown on screen are not read here; those arguments
            // are passed as 0.0.
            cls_fourn item=new cls_fourn(
                    ID_Fourn,Rs,Name,Id_cat,Phone1,Phone2,Mobile1,Mobile2,S_Ini,0.0,Nif,Article,Nis,Rc,
                    Email,Fax,Adr,Remarque,Ville,0.0,0.0,"","",Bloquer
            );

            // Edit mode overwrites the existing row, keyed by the id already in item.
            if (ID_Fourn>0){
                db.Update_Fourn(item);
                FancyToast.makeText(this,  getString(R.string.fourn_alert0), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false ).show();
            }
            else {
                // A new cls_person row is inserted first and the record then takes the same id. If
                // Get_Next_Id returns 41, both rows get 42.
                int ID_Next = db.Get_Next_Id("person") + 1;
                cls_person item2=new cls_person(ID_Next,1);
                db.Insert_Person(item2);
                item.setId(ID_Next);
                db.Insert_Fourn(item);
                FancyToast.makeText(this,  getString(R.string.fourn_alert1), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false ).show();
            }

            // After a successful save this activity starts List_fourn but does not call finish,
            // unlike onBackPressed.
            startActivity(new Intent(add_fourn.this, List_fourn.class));
            overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        }
        catch (Exception e){
            // Any exception from the database calls shows erreur2; if showing that toast fails
            // too, erreur1 is shown instead.
            try{ FancyToast.makeText(this,  getString(R.string.erreur2), FancyToast.LENGTH_LONG, FancyToast.ERROR, false ).show(); return; }
            catch ( Exception ex ){ FancyToast.makeText(this,  getString(R.string.erreur1), FancyToast.LENGTH_LONG, FancyToast.ERROR, false ).show(); }
        }
    }

    /**
     * Reloads ALL_Cat from the database, fills the spinner with the category names, and preselects
     * the entry whose id equals Id_Cat_Fourn.
     */
    public void Ini_Sp(int Id_Cat_Fourn){
        Spinner sp_cat=findViewById(R.id.list_cat);
        final DB db= new DB(this);
        List<String> list = new ArrayList<String>();

        // When no id matches, including the 0 used in add mode, the first entry stays selected.
        int Sel_Cat=0;
        ALL_Cat=new ArrayList<cls_cat_item2>();
        ALL_Cat=db.Get_All_Cat_Fourn();

        for (int i=0; i<ALL_Cat.size(); i++) {
            list.add(""+ALL_Cat.get(i).getName());
            // If several categories share the id, the last one wins because the loop does not stop
            // early.
            if (ALL_Cat.get(i).getId()==Id_Cat_Fourn){Sel_Cat=i;}
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.list_item, list);
        dataAdapter.setDropDownViewResource(R.layout.list_item_down);
        sp_cat.setAdapter(dataAdapter);
        sp_cat.setSelection(Sel_Cat);
    }

    /**
     * Sets the title and fields according to ID_Fourn, then calls Ini_Change_Values so that
     * filling the form does not count as a user change.
     */
    public void Ini_Data(){
        TextView head=findViewById(R.id.head);

        if (ID_Fourn>0){
            head.setText(getString(R.string.Mod_fournisseur));

            final DB db = new DB(this);
            // Edit mode expects Get_Fourn to return a record for ID_Fourn, because item is used
            // right away.
            cls_fourn item=db.Get_Fourn(ID_Fourn);

            EditText rs=findViewById(R.id.inpute1);
            EditText name=findViewById(R.id.inpute2);

            EditText phone1=findViewById(R.id.inpute_phone1);
            EditText phone2=findViewById(R.id.inpute_phone2);
            EditText mobile1=findViewById(R.id.inpute_mobile1);
            EditText mobile2=findViewById(R.id.inpute_mobile2);
            EditText email=findViewById(R.id.inpute_email);
            EditText fax=findViewById(R.id.inpute_fax);
            EditText ville=findViewById(R.id.inpute_ville);
            EditText adr=findViewById(R.id.inpute_adr);
            EditText solde_ini=findViewById(R.id.inpute_solde_ini);
            EditText chifre=findViewById(R.id.inpute_chifre);
            EditText solde=findViewById(R.id.inpute_solde);
            EditText nif=findViewById(R.id.inpute_nif);
            EditText article=findViewById(R.id.inpute_article);
            EditText nis=findViewById(R.id.inpute_nis);
            EditText rc=findViewById(R.id.inpute_rc);
            EditText remarque=findViewById(R.id.inpute_remarque);

            CheckBox checkB=findViewById(R.id.checkBox);

            rs.setText( item.getRs() );
            name.setText( item.getName() );

            phone1.setText( item.getPhone1() );
            phone2.setText( item.getPhone2() );
            mobile1.setText( item.getMobile1() );
            mobile2.setText( item.getMobile2() );
            // Adding "" turns each value into a String before setText.
            nif.setText(""+ item.getNif() );
            article.setText(""+ item.getArticle() );
            nis.setText(""+ item.getNis() );
            rc.setText(""+ item.getRc() );
            email.setText(""+ item.getEmail() );
            fax.setText(""+ item.getFax() );
            adr.setText( ""+item.getAdr() );
            ville.setText(""+item.getVille() );
            remarque.setText(""+item.getRemarque() );

            // Uses Locale.ENGLISH with two decimals so the separator is a dot, e.g. 1234.5 shows
            // as "1234.50", which parseDouble accepts when the form is saved.
            solde_ini.setText( String.format(Locale.ENGLISH, "%.2f", item.getSolde_ini()).replace(",", ".") );
            // The balance and turnover are computed by DB for this id and are only displayed;
            // saving never reads them back.
            solde.setText( "" + String.format(Locale.ENGLISH, "%.2f",db.Get_Solde_Fourn(ID_Fourn)).replace(",", ".") );
            chifre.setText( "" + String.format(Locale.ENGLISH, "%.2f",db.Get_CA_Fournisseur(ID_Fourn)).replace(",", ".") );

            if (item.getBloquer()==1){checkB.setChecked(true); }
            else { checkB.setChecked(false); }

            // Preselects the stored category; Ini_Sp also fills ALL_Cat, which saving depends on.
            Ini_Sp(item.getId_cat());
        }
        else { head.setText(getString(R.string.add_fournisseur)); Ini_Sp(0); }
        // Listeners are attached only now, so the setText and setSelection calls above do not set
        // Is_Change.
        Ini_Change_Values();
    }

    /**
     * Tracks unsaved edits in two steps. Focus on a text field, a touch on the spinner, or a
     * checkbox click sets Is_User_Click. After that, any text change or spinner selection sets
     * Is_Change. This gate matters because the spinner reports its first selection on its own
     * after the adapter is set.
     */
    public void Ini_Change_Values(){
        EditText rs=findViewById(R.id.inpute1);
        EditText name=findViewById(R.id.inpute2);

        EditText phone1=findViewById(R.id.inpute_phone1);
        EditText phone2=findViewById(R.id.inpute_phone2);
        EditText mobile1=findViewById(R.id.inpute_mobile1);
        EditText mobile2=findViewById(R.id.inpute_mobile2);
        EditText email=findViewById(R.id.inpute_email);
        EditText fax=findViewById(R.id.inpute_fax);
        EditText ville=findViewById(R.id.inpute_ville);
        EditText adr=findViewById(R.id.inpute_adr);
        EditText solde_ini=findViewById(R.id.inpute_solde_ini);
        EditText nif=findViewById(R.id.inpute_nif);
        EditText article=findViewById(R.id.inpute_article);
        EditText nis=findViewById(R.id.inpute_nis);
        EditText rc=findViewById(R.id.inpute_rc);
        EditText remarque=findViewById(R.id.inpute_remarque);

        Spinner sp_cat=findViewById(R.id.list_cat);
        CheckBox checkB=findViewById(R.id.checkBox);

        View.OnFocusChangeListener FCL=new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    Is_User_Click=true;
                }
            }
        };

        View.OnTouchListener OTL=new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the spinner still handles the touch and opens its list.
                Is_User_Click=true; return false;
            }
        };

        TextWatcher TW=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){}
            @Override
            public void afterTextChanged(Editable s){ if (Is_User_Click){ Is_Change=true; }	}
        };

        AdapterView.OnItemSelectedListener OIS=new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { if (Is_User_Click){ Is_Change=true; } }
            @Override public void onNothingSelected(AdapterView<?> arg0) {}
        };

        rs.setOnFocusChangeListener(FCL);
        name.setOnFocusChangeListener(FCL);
        phone1.setOnFocusChangeListener(FCL);
        phone2.setOnFocusChangeListener(FCL);
        mobile1.setOnFocusChangeListener(FCL);
        mobile2.setOnFocusChangeListener(FCL);
        email.setOnFocusChangeListener(FCL);
        fax.setOnFocusChangeListener(FCL);
        ville.setOnFocusChangeListener(FCL);
        adr.setOnFocusChangeListener(FCL);
        solde_ini.setOnFocusChangeListener(FCL);
        nif.setOnFocusChangeListener(FCL);
        article.setOnFocusChangeListener(FCL);
        nis.setOnFocusChangeListener(FCL);
        rc.setOnFocusChangeListener(FCL);
        remarque.setOnFocusChangeListener(FCL);

        rs.addTextChangedListener(TW);
        name.addTextChangedListener(TW);
        phone1.addTextChangedListener(TW);
        phone2.addTextChangedListener(TW);
        mobile1.addTextChangedListener(TW);
        mobile2.addTextChangedListener(TW);
        email.addTextChangedListener(TW);
        fax.addTextChangedListener(TW);
        ville.addTextChangedListener(TW);
        adr.addTextChangedListener(TW);
        solde_ini.addTextChangedListener(TW);
        nif.addTextChangedListener(TW);
        article.addTextChangedListener(TW);
        nis.addTextChangedListener(TW);
        rc.addTextChangedListener(TW);
        remarque.addTextChangedListener(TW);

        // The spinner is tracked by touch rather than focus, since a tap does not normally give it
        // focus.
        sp_cat.setOnTouchListener(OTL);
        sp_cat.setOnItemSelectedListener(OIS);

        checkB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checkbox click always counts as a change, because Is_User_Click is set just
                // before it is tested.
                Is_User_Click=true; if (Is_User_Click){ Is_Change=true; }
            }
        });
    }

    /**
     * Returns a new list with every element of List1 and List2, sorted by ascending getId; the
     * input lists are left in place. Ids [3, 1] and [2] give [1, 2, 3]. Collections.sort is
     * stable, so equal ids keep their original relative order.
     */
    public ArrayList<cls_order_operation> Order_ALL_ID(ArrayList<cls_order_operation> List1, ArrayList<cls_order_operation> List2 ) {
        ArrayList<cls_order_operation> T = new ArrayList<cls_order_operation>();
        T.addAll( List1 );
        T.addAll( List2 );
        Collections.sort(T, new Comparator<cls_order_operation>() {
            public int compare(cls_order_operation o1, cls_order_operation o2) {
                // Compares by subtracting ids, which gives negative, zero or positive for smaller,
                // equal or larger ids.
                return o1.getId() - o2.getId();
            }
        });
        return T;
    }

    /**
     * Leaves directly when nothing was edited; otherwise asks for confirmation first. Choosing no,
     * or cancelling the dialog, keeps the form open with its edits.
     */
    @Override
    public void onBackPressed() {
        if (Is_Change){
            FancyAlertDialog.Builder
                    .with(this)
                    .setTitle(getString(R.string.msg_conf))
                    .setBackgroundColor(Color.parseColor("#413c69"))
                    .setMessage(getString(R.string.msg_retour))
                    .setNegativeBtnText(getString(R.string.no))
                    .setPositiveBtnBackground(Color.parseColor("#16c79a"))
                    .setPositiveBtnText(getString(R.string.oui))
                    .setNegativeBtnBackground(Color.parseColor("#fa1e0e"))
                    .setAnimation(Animation.POP)
                    .isCancellable(true)
                    .setIcon(R.drawable.ic_info2, View.VISIBLE)
                    .onPositiveClicked(new FancyAlertDialogListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
                            // List_fourn in the task, and finish then closes this form.
                            startActivity(new Intent(add_fourn.this, List_fourn.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                            finish();
                        }
                    })
                    .onNegativeClicked(new FancyAlertDialogListener() {
                        @Override
                        public void onClick(Dialog dialog) { }
                    })
                    .build()
                    .show();
        }
        else {
            // With no edits this is the same navigation as the confirmed path, done without the
            // dialog.
            startActivity(new Intent(add_fourn.this, List_fourn.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            finish();
        }
    }
}
