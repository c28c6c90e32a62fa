PRAGMA user_version = 4;
BEGIN TRANSACTION;
CREATE TABLE cat_client (id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE cat_forn (id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE classe_client (id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE zone (id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE marque_produit (id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE cat_tarification (id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE cat_produit (id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE cat_depense (id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE cat_transfert (id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE cat_uniter (id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE mode_paiement (id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE wilaya (id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE motif_es (id INTEGER PRIMARY KEY, val TEXT);
CREATE TABLE cat_tax (id INTEGER PRIMARY KEY, name TEXT, val REAL);
CREATE TABLE list_tarification (id INTEGER PRIMARY KEY, id_produit INTEGER, id_cat INTEGER, val REAL);
CREATE TABLE person (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER);
CREATE TABLE order_operation (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER);
CREATE TABLE client (id INTEGER PRIMARY KEY, raison TEXT, name TEXT, phone1 TEXT, phone2 TEXT, mobile1 TEXT, mobile2 TEXT,
 nif TEXT, n_article TEXT, nis TEXT, rc TEXT, email TEXT, fax TEXT, adr TEXT, remarque TEXT, ville TEXT, codification TEXT,
 img TEXT, id_cat INTEGER, clasification INTEGER, id_tarif INTEGER, id_zone INTEGER, bloquer INTEGER, mode_paiement INTEGER,
 solde_ini REAL, credit_max REAL, remise REAL, maps_lat REAL, maps_long REAL);
CREATE TABLE fournisseur (id INTEGER PRIMARY KEY, raison TEXT, name TEXT, phone1 TEXT, phone2 TEXT, mobile1 TEXT, mobile2 TEXT,
 nif TEXT, n_article TEXT, nis TEXT, rc TEXT, email TEXT, fax TEXT, adr TEXT, remarque TEXT, ville TEXT, codification TEXT,
 img TEXT, id_cat INTEGER, bloquer INTEGER, solde_ini REAL, credit_max REAL, maps_lat REAL, maps_long REAL);
CREATE TABLE produit (id INTEGER PRIMARY KEY AUTOINCREMENT, id_marque INTEGER, des TEXT, code TEXT, code_carton TEXT, img BLOB,
 cat_p INTEGER, cat_u INTEGER, cat_tva INTEGER, min REAL, colisage INTEGER, pu REAL, pmp REAL, remarque TEXT);
CREATE TABLE type_operation (id INTEGER PRIMARY KEY, name TEXT, cof INTEGER, label TEXT);
CREATE TABLE type_paiement (id INTEGER PRIMARY KEY, name TEXT, cof INTEGER, label TEXT);
CREATE TABLE operation_depot (id INTEGER PRIMARY KEY, id_pers INTEGER, type_operation INTEGER, numero TEXT, y INTEGER, m INTEGER,
 j INTEGER, statut INTEGER, mode_paiement INTEGER, id_motif INTEGER, id_tarif INTEGER, id_tour INTEGER, old_solde REAL,
 remise REAL, type_remise INTEGER DEFAULT 1);
CREATE TABLE mouvement_depot (id INTEGER PRIMARY KEY AUTOINCREMENT, id_depot INTEGER, id_produit INTEGER, id_operation INTEGER,
 pu REAL, pmp REAL, remise REAL, tva REAL, qte REAL, colisage INTEGER, y INTEGER, m INTEGER, j INTEGER);
CREATE TABLE paiement (id INTEGER PRIMARY KEY, id_pers INTEGER, id_operation INTEGER, type_paiement INTEGER, mode_paiement INTEGER,
 valeur REAL, y INTEGER, m INTEGER, j INTEGER, id_caisse INTEGER, status INTEGER, numero TEXT, id_motif INTEGER,
 id_tour INTEGER, old_solde REAL, remarque TEXT);
CREATE TABLE detail_inv (id INTEGER PRIMARY KEY, id_mov INTEGER, qte_th REAL, qte_ph REAL, obs TEXT);
CREATE TABLE numeration (id INTEGER PRIMARY KEY, id_operation INTEGER, numero INTEGER, m INTEGER, y INTEGER);
CREATE TABLE numeration_paiement (id INTEGER PRIMARY KEY, id_paiement INTEGER, numero INTEGER, m INTEGER, y INTEGER);
CREATE TABLE numeration_tourneer (id INTEGER PRIMARY KEY, id_tour INTEGER, numero INTEGER, m INTEGER, y INTEGER);
CREATE TABLE routing (id INTEGER PRIMARY KEY, id_client INTEGER, day INTEGER);
CREATE TABLE tourneer (id INTEGER PRIMARY KEY, numero TEXT, yd INTEGER, mod INTEGER, jd INTEGER, hd INTEGER, mid INTEGER,
 yf INTEGER, mof INTEGER, jf INTEGER, hf INTEGER, mif INTEGER, st INTEGER);
CREATE TABLE objectifs (id INTEGER PRIMARY KEY, type INTEGER, id_goal INTEGER, yd INTEGER, md INTEGER, jd INTEGER, yf INTEGER,
 mf INTEGER, jf INTEGER, val REAL);
CREATE TABLE devise_metadata (id INTEGER PRIMARY KEY, name TEXT, symbol TEXT, code TEXT);
INSERT INTO sqlite_sequence (name, seq) VALUES ('person', 0), ('order_operation', 0), ('mouvement_depot', 0), ('produit', 0);
INSERT INTO type_operation VALUES (1, 'Achat', 1, 'BA'), (2, 'Vente', -1, 'BL'), (3, 'Retour achat', -1, 'RA'),
 (4, 'Retour vente', 1, 'RV'), (5, 'Entrée de stock', 1, 'BE'), (6, 'Sortie de stock', -1, 'BS'), (7, 'Inventaire', 1, 'INV');
INSERT INTO type_paiement VALUES (1, 'Règlement fournisseur', -1, 'RF'), (2, 'Règlement client', 1, 'RC'),
 (3, 'Remboursement fournisseur', 1, 'RBF'), (4, 'Remboursement client', -1, 'RBC'), (5, 'Avoir fournisseur', 0, 'AVF'),
 (6, 'Avoir client', 0, 'AVC'), (7, 'Dépense', -1, 'DEP'), (8, 'Transfert de fonds', -1, 'TRF');
INSERT INTO mode_paiement VALUES (1, 'À crédit'), (2, 'Espèces'), (3, 'Chèque'), (4, 'Virement');
INSERT INTO devise_metadata VALUES (1, 'Dinar algérien', 'DA', 'DZD');
INSERT INTO cat_tax VALUES (1, 'Exonéré', 0), (2, 'TVA 9 %', 9), (3, 'TVA 19 %', 19);
INSERT INTO cat_uniter VALUES (1, 'Kg'), (2, 'Pièce'), (3, 'Litre');
INSERT INTO cat_tarification VALUES (1, 'Détail'), (2, 'Gros'), (3, 'Demi-gros'), (4, 'Spécial');
INSERT INTO cat_forn VALUES (1, 'Fabricant'), (2, 'Importateur'), (3, 'Grossiste'), (4, 'Distributeur');
INSERT INTO cat_client VALUES (1, 'Alimentation générale'), (2, 'Supérette'), (3, 'Supermarché'), (4, 'Grossiste'),
 (5, 'Demi-grossiste'), (6, 'Boulangerie'), (7, 'Pâtisserie'), (8, 'Café'), (9, 'Restaurant'), (10, 'Hôtel'),
 (11, 'Pharmacie'), (12, 'Droguerie'), (13, 'Librairie'), (14, 'Kiosque'), (15, 'Divers');
INSERT INTO zone VALUES (1, 'Centre'), (2, 'Est'), (3, 'Ouest');
INSERT INTO cat_depense VALUES (1, 'Loyer'), (2, 'Électricité et gaz'), (3, 'Eau'), (4, 'Téléphone et Internet'),
 (5, 'Salaires'), (6, 'Carburant'), (7, 'Entretien'), (8, 'Divers');
INSERT INTO cat_transfert VALUES (1, 'Versement en banque'), (2, 'Retrait du gérant'), (3, 'Transfert vers une autre caisse');
INSERT INTO motif_es VALUES (1, 'Stock initial'), (2, 'Casse'), (3, 'Périmé'), (4, 'Perte'), (5, 'Échantillon');
COMMIT;
