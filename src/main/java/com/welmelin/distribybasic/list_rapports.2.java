package com.welmelin.distribybasic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.welmelin.distribybasic.model.cls_cat_item2;
import com.welmelin.distribybasic.model.cls_client;
import com.welmelin.distribybasic.model.cls_fourn;
import com.welmelin.distribybasic.model.cls_produit;
import com.shashank.sony.fancytoastlib.FancyToast;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// Report screen: filter dialogs for the reports, the spinner setup they use,
// and the default date range (last 90 days).
public class list_rapports extends Activity {



    /**
     * Start date parts (year, month, day). The month is stored from 1 to 12, not the 0-based
     * Calendar value.
     */
    int YD=0,MD=0,JD=0;
    int YF=0,MF=0,JF=0;
    Calendar myCalendar_debut,myCalendar_fin ;

    /**
     * Selected ids for the filters. 0 means nothing chosen, and they are kept between dialog
     * openings.
     */
    int ID_Tarification=0;
    int ID_Produit=0;
    int ID_Produit_Peremp=0;
    int ID_Benefice_Produit=0;
    /**
     * Product order for the movement and profit dialogs: "a" for DB order, anything else for order
     * by name.
     */
    String Order_By="a";

    public void Show_Multi_Filter_Valorisation_Stock(){
        LayoutInflater inflater = LayoutInflater.from(list_rapports.this);
        View views = inflater.inflate(R.layout.alert_valorisation_multi_filter, null);
        View view_tit = inflater.inflate(R.layout.view_tit, null);

        DB db=new DB(list_rapports.this);
        // get title elements
        TextView tit=(TextView)view_tit.findViewById(R.id.txt_tit);
        ImageView icon_tit=(ImageView)view_tit.findViewById(R.id.icon_tit);

        final Spinner list_tarif=views.findViewById(R.id.list_tarif);
        final Spinner list_cat=views.findViewById(R.id.list_cat);
        final Spinner list_marque=views.findViewById(R.id.list_marque);

        final ArrayList<cls_cat_item2> ALL_tarif = db.Get_All_Cat_Tarification();
        final ArrayList<cls_cat_item2> ALL_Marque = db.Get_All_Marque_Produit();
        final ArrayList<cls_cat_item2> ALL_Cat_produit = db.Get_All_Cat_Produit();
        // Row 0 of the tariff spinner is a blank, so this item sits at spinner position 1 and maps
        // back to ALL_tarif index 0. Its id 0 is passed on like a real tariff id. Example:
        // position 1 gives id 0, and position 2 gives the first tariff read from the DB.
        ALL_tarif.add(0, new cls_cat_item2(0,"Prix d'achat Moyenne"));

        Ini_Sp_tarification(list_tarif,ALL_tarif);
        Ini_Sp_cat(list_cat,ALL_Cat_produit);
        Ini_Sp_marque(list_marque,ALL_Marque);

        // set icons
        icon_tit.setBackground(getDrawable(R.drawable.ic_prix2));
        // set text
        tit.setText(getString(R.string.report_item10));

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(list_rapports.this);
        alertDialogBuilder.setView(views);
        alertDialogBuilder.setCustomTitle(view_tit);


        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                try {
                    // These are spinner positions, not ids. For category and brand, position 0 is
                    // the "--filter--" row, so a value that stays 0 below is passed on as 0,
                    // meaning no filter.
                    int ID_TARIF=list_tarif.getSelectedItemPosition();
                    int ID_CAT=list_cat.getSelectedItemPosition();
                    int ID_Marque=list_marque.getSelectedItemPosition();

                    if(ID_TARIF!=0) {
                        // Spinner positions are one ahead of list indexes because of the
                        // placeholder row, so position p reads ALL_tarif.get(p - 1). The result is
                        // stored in the ID_Tarification field, which keeps it after the dialog
                        // closes.
                        ID_Tarification = ALL_tarif.get(ID_TARIF -1).getId();


                        // ID_CAT is reused: it holds a position until here and an id after. Only a
                        // nonzero position is turned into an id.
                        if(ID_CAT!=0) {
                            ID_CAT = ALL_Cat_produit.get(ID_CAT -1).getId();
                        }

                        if(ID_Marque!=0) {
                            ID_Marque = ALL_Marque.get(ID_Marque -1).getId();
                        }

                        // Runs only when a real tariff row was picked, so ID_Tarification is
                        // always set before this call.
                        Journal_Valorisation_Stock_TO_PDF(ID_Tarification,ID_CAT,ID_Marque);
                    }else{
                        FancyToast.makeText(
                                list_rapports.this,
                                "V : "+ getString(R.string.tar_select),
                                Toast.LENGTH_SHORT,
                                FancyToast.WARNING,
                                false).show();

                    }
                }catch (Exception ex){
                    FancyToast.makeText(
                            list_rapports.this,
                            ex.getMessage(),
                            Toast.LENGTH_SHORT,
                            FancyToast.ERROR,
                            false).show();

                }

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();

        // Show Alert Dialog
        alertDialog.show();

    }



    public void Show_Filter_Print_Etat_Stock(){

        LayoutInflater inflater = LayoutInflater.from(list_rapports.this);
        View views = inflater.inflate(R.layout.alert_print_stock, null);
        View view_tit = inflater.inflate(R.layout.view_tit, null);

        // get title elements
        TextView tit=(TextView)view_tit.findViewById(R.id.txt_tit);
        ImageView icon_tit=(ImageView)view_tit.findViewById(R.id.icon_tit);

        final RadioGroup rd_groupe=(RadioGroup) views.findViewById(R.id.radio_stock_mode) ;

        // set icons
        icon_tit.setBackground(getDrawable(R.drawable.ic_stock2));
        // set text
        tit.setText(getString(R.string.report_item222));

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(list_rapports.this);
        alertDialogBuilder.setView(views);
        alertDialogBuilder.setCustomTitle(view_tit);


        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                try {

                    // Each radio id maps to a print mode from 1 to 3. With nothing checked, the
                    // warning is shown and nothing is printed.
                    if (rd_groupe.getCheckedRadioButtonId() == R.id.print_stock_mode1) {
                        Print_Qte_Stock_par_Produit_To_BL(1);
                    } else if (rd_groupe.getCheckedRadioButtonId() == R.id.print_stock_mode2) {
                        Print_Qte_Stock_par_Produit_To_BL(2);
                    }else if (rd_groupe.getCheckedRadioButtonId() == R.id.print_stock_mode3) {
                        Print_Qte_Stock_par_Produit_To_BL(3);
                    }else {
                        FancyToast.makeText(
                                list_rapports.this,
                                "V : "+ getString(R.string.tar_select),
                                Toast.LENGTH_SHORT,
                                FancyToast.WARNING,
                                false).show();

                    }
                }catch (Exception ex){
                    FancyToast.makeText(
                            list_rapports.this,
                            ex.getMessage(),
                            Toast.LENGTH_SHORT,
                            FancyToast.ERROR,
                            false).show();

                }

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();



        // Show Alert Dialog
        alertDialog.show();


    }



    /**
     * Builds any spinner from a cls_cat_item2 list, despite the parameter names. Row 0 is the
     * "--filter--" label, so spinner position n matches list index n - 1. With an empty list, only
     * the label row remains.
     */
    public void Ini_Sp_cat(Spinner list_tarif, ArrayList<cls_cat_item2> ALL_tarif){
        try {

            DB db=new DB(list_rapports.this);

            List<String> list = new ArrayList<String>();
            list.add("--"+getString(R.string.filter0)+"--");
            for (int i = 0; i < ALL_tarif.size(); i++) {
                list.add(""+ALL_tarif.get(i).getName());
            }

            ArrayAdapter<String> tableAdpt = new ArrayAdapter<>(list_rapports.this, R.layout.list_item,list);
            tableAdpt.setDropDownViewResource(R.layout.list_item_down);

            list_tarif.setAdapter(tableAdpt);
            list_tarif.setSelection(0);
        }catch (Exception ex){
            FancyToast.makeText(
                    list_rapports.this,
                    ex.getMessage()+" ! Rp 66",
                    Toast.LENGTH_SHORT,
                    FancyToast.ERROR,
                    false).show();
        }
    }

    /**
     * Same layout for plain strings: row 0 is the filter label and the strings follow in order.
     */
    public void Ini_Sp_Qte_Stock(Spinner list_tarif, ArrayList<String> ALL_tarif){
        try {

            DB db=new DB(list_rapports.this);

            List<String> list = new ArrayList<String>();
            list.add("--"+getString(R.string.filter0)+"--");
            for (int i = 0; i < ALL_tarif.size(); i++) {
                list.add(""+ALL_tarif.get(i));
            }

            ArrayAdapter<String> tableAdpt = new ArrayAdapter<>(list_rapports.this, R.layout.list_item,list);
            tableAdpt.setDropDownViewResource(R.layout.list_item_down);

            list_tarif.setAdapter(tableAdpt);
            list_tarif.setSelection(0);
        }catch (Exception ex){
            FancyToast.makeText(
                    list_rapports.this,
                    ex.getMessage()+" ! 6",
                    Toast.LENGTH_SHORT,
                    FancyToast.ERROR,
                    false).show();
        }
    }

    public void Ini_Sp_marque(Spinner list_tarif, ArrayList<cls_cat_item2> ALL_tarif){
        try {

            DB db=new DB(list_rapports.this);

            List<String> list = new ArrayList<String>();
            list.add("--"+getString(R.string.filter0)+"--");
            for (int i = 0; i < ALL_tarif.size(); i++) {
                list.add(""+ALL_tarif.get(i).getName());
            }

            ArrayAdapter<String> tableAdpt = new ArrayAdapter<>(list_rapports.this, R.layout.list_item,list);
            tableAdpt.setDropDownViewResource(R.layout.list_item_down);

            list_tarif.setAdapter(tableAdpt);
            list_tarif.setSelection(0);
        }catch (Exception ex){
            FancyToast.makeText(
                    list_rapports.this,
                    ex.getMessage()+" ! 6",
                    Toast.LENGTH_SHORT,
                    FancyToast.ERROR,
                    false).show();
        }
    }

    /**
     * Row 0 is a blank instead of the filter label. The valuation dialog treats position 0 as "no
     * tariff chosen" and refuses it.
     */
    public void Ini_Sp_tarification(Spinner list_tarif, ArrayList<cls_cat_item2> ALL_tarif){
        try {

            DB db=new DB(list_rapports.this);

            List<String> list = new ArrayList<String>();
            list.add(" ");
            for (int i = 0; i < ALL_tarif.size(); i++) {
                list.add(""+ALL_tarif.get(i).getName());
            }

            ArrayAdapter<String> tableAdpt = new ArrayAdapter<>(list_rapports.this, R.layout.list_item,list);
            tableAdpt.setDropDownViewResource(R.layout.list_item_down);

            list_tarif.setAdapter(tableAdpt);
            list_tarif.setSelection(0);
        }catch (Exception ex){
            FancyToast.makeText(
                    list_rapports.this,
                    ex.getMessage()+" ! 6",
                    Toast.LENGTH_SHORT,
                    FancyToast.ERROR,
                    false).show();
        }
    }



    /**
     * Shared by the movement and profit dialogs and replaced each time either one opens. The radio
     * listeners read this field when clicked, not a copy, so index pos_ini is looked up in
     * whatever list the field holds at that moment.
     */
    ArrayList<cls_produit> ALL_produits_Filter= new ArrayList<>();
    public void Show_Filter_Mouvement_Produit(){
        LayoutInflater inflater = LayoutInflater.from(list_rapports.this);
        View views = inflater.inflate(R.layout.alert_tarif, null);
        View view_tit = inflater.inflate(R.layout.view_tit, null);

        DB db=new DB(list_rapports.this);

        ALL_produits_Filter=new ArrayList<>();
        // "a" (the default) keeps the DB's own order from Get_All_Produit. Any other value uses
        // Get_All_Produit_By_Name.
        if (Order_By.equals("a")){
            ALL_produits_Filter = db.Get_All_Produit();
        }else {
            ALL_produits_Filter = db.Get_All_Produit_By_Name();
        }

        // get title elements
        TextView tit=(TextView)view_tit.findViewById(R.id.txt_tit);
        ImageView icon_tit=(ImageView)view_tit.findViewById(R.id.icon_tit);

        final RadioGroup rd_groupe=(RadioGroup) views.findViewById(R.id.groupe) ;

        // set icons
        icon_tit.setBackground(getDrawable(R.drawable.ic_pack2));
        // set text
        tit.setText(getString(R.string.Produit));

        // add radio buttons to groupe
        LinearLayout.LayoutParams params_rd = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes raw pixels, so the 10 px gap between rows changes size with screen
        // density.
        params_rd.setMargins(0,0,0,10);
        //add rd
        for (int i=0;i<ALL_produits_Filter.size();i++){

            final RadioButton rd_item = new RadioButton(views.getContext());
            rd_item.setText(ALL_produits_Filter.get(i).getDes());
            rd_item.setTextSize(14);
            rd_item.setTypeface(null, Typeface.BOLD);
            rd_groupe.addView(rd_item, params_rd);

            // The anonymous listener may only capture an effectively final local, so the loop
            // index is copied into one per button.
            final int pos_ini=i;
            rd_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is recorded by click, not read from the RadioGroup on OK.
                    // ID_Produit is not reset when the dialog opens, so a product chosen in an
                    // earlier opening is reused if the user presses OK without choosing.
                    ID_Produit = ALL_produits_Filter.get(pos_ini).getId();
                }
            });
        }


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(list_rapports.this);
        alertDialogBuilder.setView(views);
        alertDialogBuilder.setCustomTitle(view_tit);


        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {


                try {

                    // With no product ever chosen, the id is still 0 and OK closes the dialog
                    // without producing a report or a message.
                    if (ID_Produit>0) {
                        Journal_Mouvements_Produits_TO_PDF(ID_Produit);
                    }
                }catch (Exception ex){
                    FancyToast.makeText(
                            list_rapports.this,
                            ex.getMessage(),
                            Toast.LENGTH_SHORT,
                            FancyToast.ERROR,
                            false).show();

                }

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();


        // Show Alert Dialog
        alertDialog.show();


    }

    public void list_with_radio_choice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose an animal");
        // -1 means no item is preselected. The callback receives the item's index, which is what
        // the toast shows.
        builder.setSingleChoiceItems(new String[]{ "horse" ,"cow","camel","sheep","goat"}, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(list_rapports.this, ""+which, Toast.LENGTH_SHORT).show();

            }
        });

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton("Cancel", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }








    /**
     * Replaced by a new dialog each time the client filter opens.
     */
    AlertDialog dialog_clients=null;
    ArrayList<cls_client> ALL_Clients = new ArrayList<cls_client>();

    public void Show_Filter_Situations_Clients() {
        LayoutInflater inflater = LayoutInflater.from(list_rapports.this);
        View view_client = inflater.inflate(R.layout.alert_choix_person, null);
        View view_tit = inflater.inflate(R.layout.view_tit, null);

        ALL_Clients = new ArrayList<cls_client>();
        ALL_Clients = new DB(list_rapports.this).Get_All_Client_Order_By();


        // get title elements
        TextView tit = (TextView) view_tit.findViewById(R.id.txt_tit);
        ImageView tit_icon = (ImageView) view_tit.findViewById(R.id.icon_tit);
        // get element
        ListView list_pers = (ListView) view_client.findViewById(R.id.list_person);
        EditText edit_src = (EditText) view_client.findViewById(R.id.edit_search);

        // set icons
        tit_icon.setBackground(getDrawable(R.drawable.ic_man2));
        // set text
        tit.setText(getString(R.string.client_choose));

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(list_rapports.this);
        alertDialogBuilder.setView(view_client);
        alertDialogBuilder.setCustomTitle(view_tit);

        // With no clients, the list is left without an adapter until the first change to the
        // search text.
        if (ALL_Clients.size() > 0) {
            Listresource_Client all_cl = new Listresource_Client(list_rapports.this, ALL_Clients);
            list_pers.setAdapter(all_cl);
        }

        edit_src.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every text change runs a new DB query on the trimmed text and swaps in a new
                // adapter. ALL_Clients is reassigned as well, so the field always matches the rows
                // shown.
                String name = edit_src.getText().toString().trim();
                DB db = new DB(list_rapports.this);
                ALL_Clients = db.Get_All_Client_By_Like_Order_By(name);
                Listresource_Client db_ls = new Listresource_Client(list_rapports.this, ALL_Clients);
                list_pers.setAdapter(db_ls);

            }
        });


        // The empty listener is enough, because pressing a dialog button closes the dialog.
        alertDialogBuilder.setNegativeButton(getString(R.string.annuler),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        dialog_clients = alertDialogBuilder.create();


        // Show Alert Dialog
        dialog_clients.show();

    }


    AlertDialog dialog_fournisseurs=null;
    ArrayList<cls_fourn> ALL_Fournisseurs = new ArrayList<cls_fourn>();
    public void Show_Filter_Situations_Fournisseurs() {
        LayoutInflater inflater = LayoutInflater.from(list_rapports.this);
        View view_client = inflater.inflate(R.layout.alert_choix_person, null);
        View view_tit = inflater.inflate(R.layout.view_tit, null);

        ALL_Fournisseurs  = new ArrayList<cls_fourn>();
        ALL_Fournisseurs  = new DB(list_rapports.this).Get_All_Fourn_Order_By();

        // get title elements
        TextView tit = (TextView) view_tit.findViewById(R.id.txt_tit);
        ImageView tit_icon = (ImageView) view_tit.findViewById(R.id.icon_tit);
        // get element
        ListView list_pers = (ListView) view_client.findViewById(R.id.list_person);
        EditText edit_src = (EditText) view_client.findViewById(R.id.edit_search);

        // set icons
        tit_icon.setBackground(getDrawable(R.drawable.ic_man));
        // set text
        tit.setText(getString(R.string.fourn_choose));

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(list_rapports.this);
        alertDialogBuilder.setView(view_client);
        alertDialogBuilder.setCustomTitle(view_tit);

        // Same as the client filter: an empty result leaves the list without an adapter until the
        // user types.
        if (ALL_Fournisseurs.size() > 0) {
            Listresource_Fournisseurs all_cl = new Listresource_Fournisseurs(list_rapports.this, ALL_Fournisseurs);
            list_pers.setAdapter(all_cl);
        }


        edit_src.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String name = edit_src.getText().toString().trim();
                DB db = new DB(list_rapports.this);
                // Reassigning the field keeps ALL_Fournisseurs in step with the adapter after each
                // search.
                ALL_Fournisseurs = db.Get_All_Fourn_By_Like_Order_By(name);
                Listresource_Fournisseurs db_ls = new Listresource_Fournisseurs(list_rapports.this, ALL_Fournisseurs);
                list_pers.setAdapter(db_ls);

            }
        });

        alertDialogBuilder.setNegativeButton(getString(R.string.annuler),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        dialog_fournisseurs = alertDialogBuilder.create();


        // Show Alert Dialog
        dialog_fournisseurs.show();

    }




    public void Show_Filter_Date_Per_Produit(){
        LayoutInflater inflater = LayoutInflater.from(list_rapports.this);
        View views = inflater.inflate(R.layout.alert_tarif, null);
        View view_tit = inflater.inflate(R.layout.view_tit, null);

        DB db=new DB(list_rapports.this);

        // A local final list, unlike the two other product dialogs, so these listeners always
        // index the list the buttons were built from. Order_By is not applied here.
        final ArrayList<cls_produit> ALL_produits = db.Get_All_Produit();


        // get title elements
        TextView tit=(TextView)view_tit.findViewById(R.id.txt_tit);
        ImageView icon_tit=(ImageView)view_tit.findViewById(R.id.icon_tit);

        final RadioGroup rd_groupe=(RadioGroup) views.findViewById(R.id.groupe) ;

        // set icons
        icon_tit.setBackground(getDrawable(R.drawable.ic_pack2));
        // set text
        tit.setText(getString(R.string.Produit));

        // add radio buttons to groupe
        LinearLayout.LayoutParams params_rd = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params_rd.setMargins(0,0,0,10);
        //add rd
        for (int i=0;i<ALL_produits.size();i++){

            final RadioButton rd_item = new RadioButton(views.getContext());
            rd_item.setText(ALL_produits.get(i).getDes());
            rd_item.setTextSize(14);
            rd_item.setTypeface(null, Typeface.BOLD);
            rd_groupe.addView(rd_item, params_rd);

            final int pos_ini=i;
            rd_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ID_Produit_Peremp = ALL_produits.get(pos_ini).getId();
                }
            });
        }


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(list_rapports.this);
        alertDialogBuilder.setView(views);
        alertDialogBuilder.setCustomTitle(view_tit);


        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {


                try {

                    // Same rule as the movement filter: the report runs only after some product
                    // has been clicked, in this or an earlier opening.
                    if (ID_Produit_Peremp>0) {
                        Journal_Date_Peremption_TO_PDF(ID_Produit_Peremp);
                    }
                }catch (Exception ex){
                    FancyToast.makeText(
                            list_rapports.this,
                            ex.getMessage(),
                            Toast.LENGTH_SHORT,
                            FancyToast.ERROR,
                            false).show();

                }

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();


        // Show Alert Dialog
        alertDialog.show();


    }



    public void Show_Filter_Benefice_Vente_Produit(){
        LayoutInflater inflater = LayoutInflater.from(list_rapports.this);
        View views = inflater.inflate(R.layout.alert_tarif, null);
        View view_tit = inflater.inflate(R.layout.view_tit, null);

        DB db=new DB(list_rapports.this);

        ALL_produits_Filter=new ArrayList<>();
        if (Order_By.equals("a")){
            ALL_produits_Filter = db.Get_All_Produit();
        }else {
            ALL_produits_Filter = db.Get_All_Produit_By_Name();
        }

        // get title elements
        TextView tit=(TextView)view_tit.findViewById(R.id.txt_tit);
        ImageView icon_tit=(ImageView)view_tit.findViewById(R.id.icon_tit);

        final RadioGroup rd_groupe=(RadioGroup) views.findViewById(R.id.groupe) ;

        // set icons
        icon_tit.setBackground(getDrawable(R.drawable.ic_pack2));
        // set text
        tit.setText(getString(R.string.Produit));

        // add radio buttons to groupe
        LinearLayout.LayoutParams params_rd = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params_rd.setMargins(0,0,0,10);
        //add rd
        for (int i=0;i<ALL_produits_Filter.size();i++){

            final RadioButton rd_item = new RadioButton(views.getContext());
            rd_item.setText(ALL_produits_Filter.get(i).getDes());
            rd_item.setTextSize(14);
            rd_item.setTypeface(null, Typeface.BOLD);
            rd_groupe.addView(rd_item, params_rd);

            final int pos_ini=i;
            rd_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ID_Benefice_Produit = ALL_produits_Filter.get(pos_ini).getId();
                }
            });
        }


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(list_rapports.this);
        alertDialogBuilder.setView(views);
        alertDialogBuilder.setCustomTitle(view_tit);


        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {


                try {

                    // Same rule: 0 means nothing chosen, and OK then does nothing.
                    if (ID_Benefice_Produit>0) {
                        Journal_Benefice_Ventes_Produit_TO_PDF(ID_Benefice_Produit);
                    }
                }catch (Exception ex){
                    FancyToast.makeText(
                            list_rapports.this,
                            ex.getMessage(),
                            Toast.LENGTH_SHORT,
                            FancyToast.ERROR,
                            false).show();

                }

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();


        // Show Alert Dialog
        alertDialog.show();


    }







    /**
     * Sets the default range to the last 90 days ending today, fills both date fields, and opens a
     * picker when either field is tapped. findViewById searches the activity's own layout, so this
     * must run after a content view containing date_d and date_f has been set. Otherwise both are
     * null.
     */
    public void Ini_Date() {


        final EditText date_d = (EditText) findViewById(R.id.date_d);
        final EditText date_f= (EditText) findViewById(R.id.date_f);

        myCalendar_fin  = Calendar.getInstance();
        JF = myCalendar_fin.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so MF and MD hold 1 to 12. Example: January is read as 0
        // and stored as 1.
        MF = myCalendar_fin.get(Calendar.MONTH)+1;
        YF = myCalendar_fin.get(Calendar.YEAR);

        myCalendar_debut = Calendar.getInstance();
        // Start is copied from the end calendar rather than taken from a second clock reading, so
        // both come from the same instant even if the call crosses midnight.
        myCalendar_debut.setTime(myCalendar_fin.getTime());
        // Subtracting 90 from DAY_OF_YEAR rolls back across month and year ends. For example,
        // early February moves back into November of the previous year, with YD one less than YF.
        myCalendar_debut.add(Calendar.DAY_OF_YEAR,-90);

        JD = myCalendar_debut.get(Calendar.DAY_OF_MONTH);
        MD = myCalendar_debut.get(Calendar.MONTH)+1;
        YD = myCalendar_debut.get(Calendar.YEAR);

        // The text fields are refreshed only after all six date parts are set, since the update
        // methods follow those fields.
        update_date_text_d();
        update_date_text_f();

        date_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_datepicker_debut();
            }
        });

        date_f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_datepicker_fin();
            }
        });


    }



}
