/*
 * An Android screen that both creates a client record and edits an existing one, chosen by the
 * integer "ID" extra: a positive value loads that client from DB, otherwise the form starts empty.
 * onCreate wires seven collapsible sections and the back and confirm icons, applies the stored
 * language, then Ini_Data fills the text fields and five spinners before Ini_Change_Values
 * attaches the listeners that track unsaved edits. add_this_client validates the text, maps each
 * spinner position back to an id through the ALL_* lists built alongside the adapters, then
 * updates or inserts through DB. onBackPressed asks for confirmation only when Is_Change has been
 * set.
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
import com.welmelin.distribybasic.model.cls_client;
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

public class add_client extends Activity {
    /**
     * Client id taken from the intent; 0 (the default when no extra is given) selects add mode,
     * and any value above 0 selects edit mode in both Ini_Data and add_this_client.
     */
    int ID_Client = 0;
    /**
     * Language code, replaced in Ini_Lang by the value stored through DB_META; only "ar" changes
     * anything on this screen.
     */
    String Lang = "fr";
    /**
     * Never reset to false once set; onBackPressed reads it to choose between the confirmation
     * dialog and leaving at once.
     */
    boolean Is_Change = false; // on check si l'une des propriété change
    /**
     * Set by the focus, touch and checkbox listeners in Ini_Change_Values; change events count
     * only after it is true, so the programmatic filling and initial spinner selections done in
     * Ini_Data do not mark the form as changed.
     */
    boolean Is_User_Click = false; // on check si l'un des champs il concerne par user ou il va traiter automatiquement comme un changement entre les deux y'a une grande différence

    /**
     * Each list holds its spinner's entries in the same order as the adapter built from it, so a
     * spinner position is an index into the list; add_this_client relies on this to turn
     * selections back into ids.
     */
    ArrayList<cls_cat_item2> ALL_Cat;
    ArrayList<cls_cat_item2> ALL_Tarif;
    ArrayList<cls_cat_item2> ALL_Mode;
    ArrayList<cls_cat_item2> ALL_Classes;
    ArrayList<cls_cat_item2> ALL_Zone;
    /**
     * Order matters here: Ini_Lang runs before Ini_Data, and Ini_Data ends by attaching the change
     * listeners only after every field has been filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_client);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt also returns 0 when the key is missing, so an intent without "ID" opens the
            // form in add mode.
            ID_Client = extras.getInt("ID");
        }

        ImageView prec = findViewById(R.id.prec);
        ImageView ok = findViewById(R.id.ok);
        ImageView up1 = findViewById(R.id.up1);
        ImageView up2 = findViewById(R.id.up2);
        ImageView up3 = findViewById(R.id.up3);
        ImageView up4 = findViewById(R.id.up4);
        ImageView up5 = findViewById(R.id.up5);
        ImageView up6 = findViewById(R.id.up6);
        ImageView up7 = findViewById(R.id.up7);

        LinearLayout head1 = findViewById(R.id.head1);
        LinearLayout head2 = findViewById(R.id.head2);
        LinearLayout head3 = findViewById(R.id.head3);
        LinearLayout head4 = findViewById(R.id.head4);
        LinearLayout head5 = findViewById(R.id.head5);
        LinearLayout head6 = findViewById(R.id.head6);
        LinearLayout head7 = findViewById(R.id.head7);

        // on adopte le même click pour la flèche et la bar
        up1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Click_prt1();
            }
        });
        head1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Click_prt1();
            }
        });

        up2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Click_prt2();
            }
        });
        head2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Click_prt2();
            }
        });

        up3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Click_prt3();
            }
        });
        head3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Click_prt3();
            }
        });

        up4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Click_prt4();
            }
        });
        head4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Click_prt4();
            }
        });

        up5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Click_prt5();
            }
        });
        head5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Click_prt5();
            }
        });

        up6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Click_prt6();
            }
        });
        head6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Click_prt6();
            }
        });

        up7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Click_prt7();
            }
        });
        head7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Click_prt7();
            }
        });

        // The top back arrow goes through onBackPressed so it gets the same unsaved change check
        // as the system back button.
        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The confirm icon only runs add_this_client; when validation fails the user stays on the
        // form with an error toast.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add_this_client();
            }
        });

        // on change la langue d'abord
        Ini_Lang();

        // ensuite on commence a initialisé
        Ini_Data();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // transmettre la langue à chaque activité par cette méthode !
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    // Ini_Lang va le responsable sur tout ce qui est important concernant la langue de l'application !
    public void Ini_Lang(){
        // The language is read again each time the screen is created; for Arabic the back arrow is
        // rotated 180 degrees so it points the other way in a right-to-left layout, and every
        // other code leaves it as drawn.
        ImageView prec = findViewById(R.id.prec);
        DB_META db2 = new DB_META(getApplicationContext());

        Lang = db2.Get_Lang();

        if (Lang.equals("ar")){

            prec.setRotation(180);  // FLip direction in Arabic

        }

    }

    /**
     * Toggles section 1: VISIBLE becomes GONE with the down icon, and any other state (GONE or
     * INVISIBLE) becomes VISIBLE with the up icon. Click_prt2 to Click_prt7 repeat this for their
     * own section and arrow.
     */
    public void Click_prt1() {
        LinearLayout prt1 = findViewById(R.id.prt1);
        ImageView v1 = findViewById(R.id.up1);

        if (prt1.getVisibility() == View.VISIBLE){
            prt1.setVisibility(View.GONE);
            v1.setBackgroundResource(R.drawable.ic_down);

        }else {
            prt1.setVisibility(View.VISIBLE);
            v1.setBackgroundResource(R.drawable.ic_up);

        }
    }

    public void Click_prt2() {
        LinearLayout prt1 = findViewById(R.id.prt2);
        ImageView v1 = findViewById(R.id.up2);

        if (prt1.getVisibility() == View.VISIBLE){
            prt1.setVisibility(View.GONE);
            v1.setBackgroundResource(R.drawable.ic_down);

        }else {
            prt1.setVisibility(View.VISIBLE);
            v1.setBackgroundResource(R.drawable.ic_up);

        }
    }

    public void Click_prt3() {
        LinearLayout prt1 = findViewById(R.id.prt3);
        ImageView v1 = findViewById(R.id.up3);

        if (prt1.getVisibility() == View.VISIBLE){
            prt1.setVisibility(View.GONE);
            v1.setBackgroundResource(R.drawable.ic_down);

        }else {
            prt1.setVisibility(View.VISIBLE);
            v1.setBackgroundResource(R.drawable.ic_up);

        }
    }
    public void Click_prt4() {
        LinearLayout prt1 = findViewById(R.id.prt4);
        ImageView v1 = findViewById(R.id.up4);

        if (prt1.getVisibility() == View.VISIBLE){
            prt1.setVisibility(View.GONE);
            v1.setBackgroundResource(R.drawable.ic_down);

        }else {
            prt1.setVisibility(View.VISIBLE);
            v1.setBackgroundResource(R.drawable.ic_up);

        }
    }

    public void Click_prt5() {
        LinearLayout prt1 = findViewById(R.id.prt5);
        ImageView v1 = findViewById(R.id.up5);

        if (prt1.getVisibility() == View.VISIBLE){
            prt1.setVisibility(View.GONE);
            v1.setBackgroundResource(R.drawable.ic_down);

        }else {
            prt1.setVisibility(View.VISIBLE);
            v1.setBackgroundResource(R.drawable.ic_up);

        }
    }

    public void Click_prt6() {
        LinearLayout prt1 = findViewById(R.id.prt6);
        ImageView v1 = findViewById(R.id.up6);

        if (prt1.getVisibility() == View.VISIBLE){
            prt1.setVisibility(View.GONE);
            v1.setBackgroundResource(R.drawable.ic_down);

        }else {
            prt1.setVisibility(View.VISIBLE);
            v1.setBackgroundResource(R.drawable.ic_up);

        }
    }

    public void Click_prt7() {
        LinearLayout prt1 = findViewById(R.id.prt7);
        ImageView v1 = findViewById(R.id.up7);

        if (prt1.getVisibility() == View.VISIBLE){
            prt1.setVisibility(View.GONE);
            v1.setBackgroundResource(R.drawable.ic_down);

        }else {
            prt1.setVisibility(View.VISIBLE);
            v1.setBackgroundResource(R.drawable.ic_up);

        }
    }

    /**
     * Loads client categories from DB, fills list_cat and selects the entry whose id equals
     * id_item. Unlike mode, class and zone, no blank row is prepended, so in add mode (id_item 0)
     * the first category is preselected unless one has id 0, and a category is chosen whenever the
     * list has entries.
     */
    public void Ini_Sp(int id_item){
        Spinner S1 = findViewById(R.id.list_cat);

        DB db = new DB(add_client.this);

        List<String> array_items = new ArrayList<>();

        ALL_Cat = new ArrayList<>();
        ALL_Cat = db.Get_All_Cat_Client();

        // Falls back to position 0 when no id matches; if several entries share the id, the last
        // one wins because the loop keeps overwriting.
        int Selected_item_position = 0;
        for (int i = 0;i < ALL_Cat.size();i++){
            array_items.add(""+ALL_Cat.get(i).getName());

            if (ALL_Cat.get(i).getId() ==  id_item){
                Selected_item_position = i;
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.list_item, array_items);
        adapter.setDropDownViewResource(R.layout.list_item_down);
        S1.setAdapter(adapter);

        // The position refers to array_items, which was filled in the same order as ALL_Cat, so
        // index i in the spinner is entry i of the list.
        S1.setSelection(Selected_item_position);

    }

    /**
     * Same steps as Ini_Sp for tariff categories, again without a blank entry, so with id_item 0
     * the first tariff is preselected and saving sends its id.
     */
    public void Ini_Tarif(int id_item){
        Spinner S1 = findViewById(R.id.list_tarif);

        DB db = new DB(add_client.this);

        List<String> array_items = new ArrayList<>();

        ALL_Tarif = new ArrayList<>();
        ALL_Tarif = db.Get_All_Cat_Tarification();

        int Selected_item_position = 0;
        for (int i = 0;i < ALL_Tarif.size();i++){
            array_items.add(""+ALL_Tarif.get(i).getName());

            if (ALL_Tarif.get(i).getId() ==  id_item){
                Selected_item_position = i;
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.list_item, array_items);
        adapter.setDropDownViewResource(R.layout.list_item_down);
        S1.setAdapter(adapter);

        S1.setSelection(Selected_item_position);

    }

    /**
     * Payment modes get a leading (0,"") entry before the loop, so the empty choice is always
     * position 0.
     */
    public void Ini_Mode(int id_item){
        Spinner S1 = findViewById(R.id.list_mode_paiment);

        DB db = new DB(add_client.this);

        List<String> array_items = new ArrayList<>();

        ALL_Mode = new ArrayList<>();
        ALL_Mode = db.Get_All_Mode_Paiement();

        // The blank entry gives id 0 a visible empty choice: with modes [(0,""),(3,"A"),(5,"B")],
        // id_item 5 selects position 2 and id_item 0 selects position 0; saving with the blank row
        // selected sends id 0.
        ALL_Mode.add(0,new cls_cat_item2(0,""));

        int Selected_item_position = 0;
        for (int i = 0;i < ALL_Mode.size();i++){
            array_items.add(""+ALL_Mode.get(i).getName());

            if (ALL_Mode.get(i).getId() ==  id_item){
                Selected_item_position = i;
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.list_item, array_items);
        adapter.setDropDownViewResource(R.layout.list_item_down);
        S1.setAdapter(adapter);

        S1.setSelection(Selected_item_position);

    }

    /**
     * Client classes, built with the same leading blank entry as Ini_Mode so an unset class (id 0)
     * opens on the empty choice.
     */
    public void Ini_Classes(int id_item){
        Spinner S1 = findViewById(R.id.list_classes);

        DB db = new DB(add_client.this);

        List<String> array_items = new ArrayList<>();

        ALL_Classes = new ArrayList<>();
        ALL_Classes = db.Get_All_Classe_Client();
        ALL_Classes.add(0,new cls_cat_item2(0,""));

        int Selected_item_position = 0;
        for (int i = 0;i < ALL_Classes.size();i++){
            array_items.add(""+ALL_Classes.get(i).getName());

            if (ALL_Classes.get(i).getId() ==  id_item){
                Selected_item_position = i;
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.list_item, array_items);
        adapter.setDropDownViewResource(R.layout.list_item_down);
        S1.setAdapter(adapter);

        S1.setSelection(Selected_item_position);

    }
    /**
     * Zones, built the same way, with blank entry 0 standing for no zone.
     */
    public void Ini_Zone(int id_item){
        Spinner S1 = findViewById(R.id.list_zone);

        DB db = new DB(add_client.this);

        List<String> array_items = new ArrayList<>();

        ALL_Zone = new ArrayList<>();
        ALL_Zone = db.Get_All_Zone_Client();
        ALL_Zone.add(0,new cls_cat_item2(0,""));

        int Selected_item_position = 0;
        for (int i = 0;i < ALL_Zone.size();i++){
            array_items.add(""+ALL_Zone.get(i).getName());

            if (ALL_Zone.get(i).getId() ==  id_item){
                Selected_item_position = i;
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.list_item, array_items);
        adapter.setDropDownViewResource(R.layout.list_item_down);
        S1.setAdapter(adapter);

        S1.setSelection(Selected_item_position);

    }

    /**
     * In edit mode copies the stored client into the form; in add mode the text fields stay as
     * laid out and only the spinners are built with id 0. In both cases Ini_Change_Values runs
     * last so none of this filling counts as a user change.
     */
    public void Ini_Data(){
        TextView header = findViewById(R.id.head);
        if (ID_Client > 0){
            header.setText(getString(R.string.Mod_client));

            DB db = new DB(add_client.this);
            cls_client client = db.Get_Client(ID_Client);

            EditText inpute1 = findViewById(R.id.inpute1);
            EditText inpute2 = findViewById(R.id.inpute2);
            EditText phone1 = findViewById(R.id.inpute_phone1);
            EditText phone2 = findViewById(R.id.inpute_phone2);
            EditText mobile1 = findViewById(R.id.inpute_mobile1);
            EditText mobile2 = findViewById(R.id.inpute_mobile2);
            EditText email = findViewById(R.id.inpute_email);
            EditText fax = findViewById(R.id.inpute_fax);
            EditText ville = findViewById(R.id.inpute_ville);
            EditText adr = findViewById(R.id.inpute_adr);
            EditText solde_ini = findViewById(R.id.inpute_solde_ini);
            EditText chifre = findViewById(R.id.inpute_chifre);
            EditText solde = findViewById(R.id.inpute_solde);
            EditText credit_auto = findViewById(R.id.inpute_credit_auto);
            EditText nif = findViewById(R.id.inpute_nif);
            EditText article = findViewById(R.id.inpute_article);
            EditText nis = findViewById(R.id.inpute_nis);
            EditText rc = findViewById(R.id.inpute_rc);
            EditText remarque = findViewById(R.id.inpute_remarque);
            EditText remise = findViewById(R.id.inpute_remise);
            CheckBox chk_bloquer = findViewById(R.id.checkBox);

            inpute1.setText(client.getRs());
            inpute2.setText(client.getName());
            phone1.setText(client.getPhone1());
            phone2.setText(client.getPhone2());
            mobile1.setText(client.getMobile1());
            mobile2.setText(client.getMobile2());
            // Amounts are formatted with Locale.ENGLISH and two decimals so they always use a dot,
            // e.g. 1500 becomes "1500.00", which is what Double.parseDouble accepts when
            // add_this_client reads the field back.
            solde_ini.setText(""+String.format(Locale.ENGLISH, "%.2f",client.getSolde_ini()).replace(",","."));
            nif.setText(""+client.getNif());
            article.setText(""+client.getArticle());
            nis.setText(""+client.getNis());
            rc.setText(""+client.getRc());
            email.setText(""+client.getEmail());
            fax.setText(""+client.getFax());
            ville.setText(""+client.getVille());
            adr.setText(""+client.getAdr());
            credit_auto.setText(""+String.format(Locale.ENGLISH, "%.2f",client.getCredit_auto()).replace(",","."));
            remarque.setText(""+client.getRemarque());
            remise.setText(""+client.getRemise());
            // Balance and turnover are computed by DB for this client rather than taken from the
            // client record; add_this_client never reads these two fields, so edits to them are
            // not saved.
            solde.setText(""+String.format(Locale.ENGLISH, "%.2f",db.Get_Solde_Client(ID_Client)).replace(",","."));
            chifre.setText(""+String.format(Locale.ENGLISH, "%.2f",db.Get_CA_Client(ID_Client)).replace(",","."));

            // Only the value 1 ticks the checkbox; add_this_client writes 1 when ticked and 2
            // otherwise.
            if (client.getBloquer() == 1){
                chk_bloquer.setChecked(true);
            }else{
                chk_bloquer.setChecked(false);
            }

            // Spinner
            Ini_Sp(client.getId_cat());
            Ini_Tarif(client.getTarif_client());
            Ini_Mode(client.getMode_paiement());
            Ini_Classes(client.getClasification());
            Ini_Zone(client.getZone());

        }else{
            header.setText(getString(R.string.Add_client));
            Ini_Sp(0);
            Ini_Tarif(0);
            Ini_Mode(0);
            Ini_Classes(0);
            Ini_Zone(0);

        }

        // Initialisé les action qui indique que la page a changé
        Ini_Change_Values();

    }

    /**
     * Attaches one shared listener of each kind to every field. EditTexts arm Is_User_Click when
     * they gain focus and spinners when touched; only after that do text changes or item
     * selections set Is_Change. The two-step scheme matters because spinners given a selection in
     * the Ini_* methods can report it through onItemSelected after these listeners are attached.
     */
    public void Ini_Change_Values(){
        EditText inpute1 = findViewById(R.id.inpute1);
        EditText inpute2 = findViewById(R.id.inpute2);
        EditText phone1 = findViewById(R.id.inpute_phone1);
        EditText phone2 = findViewById(R.id.inpute_phone2);
        EditText mobile1 = findViewById(R.id.inpute_mobile1);
        EditText mobile2 = findViewById(R.id.inpute_mobile2);
        EditText email = findViewById(R.id.inpute_email);
        EditText fax = findViewById(R.id.inpute_fax);
        EditText ville = findViewById(R.id.inpute_ville);
        EditText adr = findViewById(R.id.inpute_adr);
        EditText solde_ini = findViewById(R.id.inpute_solde_ini);
        EditText credit_auto = findViewById(R.id.inpute_credit_auto);
        EditText nif = findViewById(R.id.inpute_nif);
        EditText article = findViewById(R.id.inpute_article);
        EditText nis = findViewById(R.id.inpute_nis);
        EditText rc = findViewById(R.id.inpute_rc);
        EditText remarque = findViewById(R.id.inpute_remarque);
        EditText remise = findViewById(R.id.inpute_remise);

        Spinner list_cat = findViewById(R.id.list_cat);
        Spinner list_classes = findViewById(R.id.list_classes);
        Spinner list_tarif = findViewById(R.id.list_tarif);
        Spinner list_mode_paiment = findViewById(R.id.list_mode_paiment);
        Spinner list_zone = findViewById(R.id.list_zone);

        CheckBox checkBox = findViewById(R.id.checkBox);

        //// pour les EditText
        View.OnFocusChangeListener foc = new View.OnFocusChangeListener() { // pour les Edittext
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus counts; losing focus leaves the flag as it is.
                if (hasFocus){
                    Is_User_Click = true;
                }
            }
        };

        /// pour les spinner
        View.OnTouchListener to = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Is_User_Click = true;
                // Returning false leaves the touch unconsumed so the spinner still handles it and
                // opens its dropdown.
                return false;
            }
        };

        TextWatcher tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once any field has been focused or touched, every later text change in any field
                // marks the form changed, whatever caused it.
                if (Is_User_Click == true){
                    Is_Change = true;
                }
            }
        };

        AdapterView.OnItemSelectedListener aw = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Same gate for spinners, so the selection reported after setSelection during
                // loading is ignored until the user has touched something.
                if (Is_User_Click == true){
                    Is_Change = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };

        // to Edittext
        inpute1.setOnFocusChangeListener(foc);
        inpute2.setOnFocusChangeListener(foc);
        phone1.setOnFocusChangeListener(foc);
        phone2.setOnFocusChangeListener(foc);
        mobile1.setOnFocusChangeListener(foc);
        mobile2.setOnFocusChangeListener(foc);
        email.setOnFocusChangeListener(foc);
        fax.setOnFocusChangeListener(foc);
        ville.setOnFocusChangeListener(foc);
        adr.setOnFocusChangeListener(foc);
        solde_ini.setOnFocusChangeListener(foc);
        credit_auto.setOnFocusChangeListener(foc);
        nif.setOnFocusChangeListener(foc);
        article.setOnFocusChangeListener(foc);
        nis.setOnFocusChangeListener(foc);
        rc.setOnFocusChangeListener(foc);
        remarque.setOnFocusChangeListener(foc);
        remise.setOnFocusChangeListener(foc);

        inpute1.addTextChangedListener(tw);
        inpute2.addTextChangedListener(tw);
        phone1.addTextChangedListener(tw);
        phone2.addTextChangedListener(tw);
        mobile1.addTextChangedListener(tw);
        mobile2.addTextChangedListener(tw);
        email.addTextChangedListener(tw);
        fax.addTextChangedListener(tw);
        ville.addTextChangedListener(tw);
        adr.addTextChangedListener(tw);
        solde_ini.addTextChangedListener(tw);
        credit_auto.addTextChangedListener(tw);
        nif.addTextChangedListener(tw);
        article.addTextChangedListener(tw);
        nis.addTextChangedListener(tw);
        rc.addTextChangedListener(tw);
        remarque.addTextChangedListener(tw);
        remise.addTextChangedListener(tw);

        // To Spinner
        list_cat.setOnTouchListener(to);
        list_classes.setOnTouchListener(to);
        list_tarif.setOnTouchListener(to);
        list_mode_paiment.setOnTouchListener(to);
        list_zone.setOnTouchListener(to);

        list_cat.setOnItemSelectedListener(aw);
        list_classes.setOnItemSelectedListener(aw);
        list_tarif.setOnItemSelectedListener(aw);
        list_mode_paiment.setOnItemSelectedListener(aw);
        list_zone.setOnItemSelectedListener(aw);

        // Check Box

        checkBox.setOnClickListener(new View.OnClickListener() {
            // The checkbox has no other change listener, so a click both arms the flag and marks
            // the form changed in one step.
            @Override
            public void onClick(View v) {
                Is_User_Click = true;

                if (Is_User_Click == true){
                    Is_Change = true;
                }

            }
        });

    }

    /**
     * Validates and saves the form. Text values are trimmed and single quotes replaced by
     * backticks before use. Checks run in order and stop at the first failure with an error toast:
     * empty rs value, no category, then the three amounts. On success it updates or inserts, then
     * opens List_client.
     */
    public  void add_this_client(){
        String rs = ((EditText)findViewById(R.id.inpute1)).getText().toString().trim().replace("'","`");
        String name = ((EditText)findViewById(R.id.inpute2)).getText().toString().trim().replace("'","`");
        String phone1 = ((EditText)findViewById(R.id.inpute_phone1)).getText().toString().trim().replace("'","`");
        String phone2 = ((EditText)findViewById(R.id.inpute_phone2)).getText().toString().trim().replace("'","`");
        String mobile1 = ((EditText)findViewById(R.id.inpute_mobile1)).getText().toString().trim().replace("'","`");
        String mobile2 = ((EditText)findViewById(R.id.inpute_mobile2)).getText().toString().trim().replace("'","`");
        String email = ((EditText)findViewById(R.id.inpute_email)).getText().toString().trim().replace("'","`");
        String fax = ((EditText)findViewById(R.id.inpute_fax)).getText().toString().trim().replace("'","`");
        String ville = ((EditText)findViewById(R.id.inpute_ville)).getText().toString().trim().replace("'","`");
        String adr = ((EditText)findViewById(R.id.inpute_adr)).getText().toString().trim().replace("'","`");
        String solde_ini = ((EditText)findViewById(R.id.inpute_solde_ini)).getText().toString().trim().replace("'","`");
        String credit_auto = ((EditText)findViewById(R.id.inpute_credit_auto)).getText().toString().trim().replace("'","`");
        String nif = ((EditText)findViewById(R.id.inpute_nif)).getText().toString().trim().replace("'","`");
        String article = ((EditText)findViewById(R.id.inpute_article)).getText().toString().trim().replace("'","`");
        String nis = ((EditText)findViewById(R.id.inpute_nis)).getText().toString().trim().replace("'","`");
        String rc = ((EditText)findViewById(R.id.inpute_rc)).getText().toString().trim().replace("'","`");
        String remarque = ((EditText)findViewById(R.id.inpute_remarque)).getText().toString().trim().replace("'","`");
        String remise = ((EditText)findViewById(R.id.inpute_remise)).getText().toString().trim().replace("'","`");


        Spinner list_cat = findViewById(R.id.list_cat);
        Spinner list_classes = findViewById(R.id.list_classes);
        Spinner list_tarif = findViewById(R.id.list_tarif);
        Spinner list_mode_paiment = findViewById(R.id.list_mode_paiment);
        Spinner list_zone = findViewById(R.id.list_zone);

        CheckBox chk_bloquer = findViewById(R.id.checkBox);
        int bloquer = 0;

        // Blocked status is stored as 1 for ticked and 2 for unticked, so this form never writes
        // 0.
        if (chk_bloquer.isChecked() == true){
            bloquer = 1;
        }else{
            bloquer = 2;
        }

        String msg = "";

        if (rs.equals("")){
            FancyToast.makeText(add_client.this, getString(R.string.client_alert2), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
            return;
        }

        int position_cat = list_cat.getSelectedItemPosition();

        // getSelectedItemPosition returns -1 (AdapterView.INVALID_POSITION) when the spinner has
        // no selection, which happens when no categories were loaded.
        if (position_cat == -1){
            FancyToast.makeText(add_client.this, getString(R.string.client_alert4), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
            return;
        }

        int id_cat = ALL_Cat.get(position_cat).getId();

        // Each amount must parse as a double, and an empty field fails too, so the user must type
        // 0 explicitly: "12.5" passes, while "12,5" or "" shows erreur1, erreur2 or erreur3 and
        // nothing is saved.
        double a1 = 0;
        try{
            a1 = Double.parseDouble(solde_ini);
        }
        catch (Exception e){
            msg = getString(R.string.erreur1);
            FancyToast.makeText(add_client.this,msg,FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
            return;
        }
        double a2 = 0;
        try{
            a2 = Double.parseDouble(credit_auto);
        }
        catch (Exception e){
            msg = getString(R.string.erreur2);
            FancyToast.makeText(add_client.this,msg,FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
            return;
        }
        double a3 = 0;
        try{
            a3 = Double.parseDouble(remise);
        }
        catch (Exception e){
            msg = getString(R.string.erreur3);
            FancyToast.makeText(add_client.this,msg,FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
            return;
        }
        ///////////////////////////////////////////////////////////// Insertion dans la table
        try{
            // Spinner positions index the ALL_* lists built in the Ini_* methods; the blank first
            // entries of mode, class and zone yield id 0 when left empty. The literal 0, 0, "", ""
            // arguments are passed as they stand by this form. Any exception while building the
            // client, for example get(-1) on a spinner with no entries, ends in the outer catch
            // tagged "N° 2".
            cls_client client = new cls_client(ID_Client,rs,name,id_cat,phone1,phone2,mobile1,mobile2,a1,a2,nif,article,nis,rc,email,fax,adr,remarque,ville,bloquer,
                    a3,
                    ALL_Mode.get(list_mode_paiment.getSelectedItemPosition()).getId(),
                    ALL_Tarif.get(list_tarif.getSelectedItemPosition()).getId(),
                    ALL_Classes.get(list_classes.getSelectedItemPosition()).getId(),0,0,"",
                    "",ALL_Zone.get(list_zone.getSelectedItemPosition()).getId());

            DB db = new DB(add_client.this);
            try{
                // Edit mode updates the row for ID_Client; no person row is touched on this path.
                if(ID_Client > 0){
                    // On traite ici dans table client !
                    db.Update_Client(client);
                    msg = getString(R.string.client_alert0);
                    FancyToast.makeText(add_client.this,msg,FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();

                }else{
                    // on traite ici dans table person
                    int id = db.Get_Next_Id("person");

                    // The new id is one more than what Get_Next_Id returns; the person row (type
                    // 2) is inserted first, and the client then takes the same id, so both rows
                    // share it. If Get_Next_Id returns 41, both rows get 42.
                    id++;
                    cls_person person = new cls_person(id,2);
                    db.Insert_Person(person);


                    // on traite ici dans table client
                    client.setId(id);
                    db.Insert_Client(client);
                    msg = getString(R.string.client_alert1);
                    FancyToast.makeText(add_client.this,msg,FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();

                }

                //// si on est ici signifie tout se passe très bien
                Intent i = new Intent(add_client.this, List_client.class);
                // Unlike onBackPressed, this path neither sets FLAG_ACTIVITY_CLEAR_TOP nor calls
                // finish, so the form stays in the task beneath the list.
                startActivity(i);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }
            catch (Exception e){
                // Failures from the DB calls land here tagged "N° 1" with the exception message,
                // which tells them apart from the "N° 2" errors raised while building the client;
                // the form stays open.
                msg = e.getMessage()+" N° 1 !";
                FancyToast.makeText(add_client.this,msg,FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
                return;
            }

            ///////////////////////////////////////////////////////////

        }
        catch (Exception e){
            msg = e.getMessage()+" N° 2 !";
            FancyToast.makeText(add_client.this,msg,FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
            return;
        }
    }

    /**
     * Merges two operation lists into a new list sorted ascending by id, leaving the two input
     * lists unmodified. Collections.sort is stable, so entries with equal ids keep those from ALL1
     * before those from ALL2: ids [5,2] and [3,2] give [2,2,3,5], with the first 2 taken from
     * ALL1.
     */
    public ArrayList<cls_order_operation> Order_ALL_ID(ArrayList<cls_order_operation> ALL1,ArrayList<cls_order_operation> ALL2){
        ArrayList<cls_order_operation> ALL3 = new ArrayList<>();
        ALL3.addAll(ALL1);
        ALL3.addAll(ALL2);

        Collections.sort(ALL3, new Comparator<cls_order_operation>() {
            @Override
            public int compare(cls_order_operation o1, cls_order_operation o2) {
                return o1.getId() - o2.getId();
            }
        });

        return ALL3;
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes, leaving needs confirmation. "No", or cancelling the dialog, keeps
        // the user on the form. super is never called: back always opens List_client, then closes
        // this screen. The prec arrow uses this same path.
        if (Is_Change == true){
            // The positive button runs the same exit as the no-change branch below; the negative
            // listener is empty, so choosing "no" only closes the dialog.
            FancyAlertDialog.Builder
                    .with(add_client.this)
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
                            Intent i = new Intent(add_client.this, List_client.class);
                            // With FLAG_ACTIVITY_CLEAR_TOP, if List_client is already in the task
                            // the activities above it are cleared rather than a second copy being
                            // stacked; finish then removes this form as well.
                            startActivity(i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                            finish();
                        }
                    })
                    .onNegativeClicked(new FancyAlertDialogListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                        }
                    })
                    .build()
                    .show();
        }else{
            Intent i = new Intent(add_client.this, List_client.class);
            startActivity(i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            finish();
        }

    }

}
