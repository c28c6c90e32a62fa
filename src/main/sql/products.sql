BEGIN TRANSACTION;
CREATE TABLE produits_temp (productname TEXT, barcode TEXT, category TEXT);
INSERT INTO produits_temp VALUES ('Eau minérale 1,5 L', '6130000000011', 'Boissons'),
 ('Jus d''orange 1 L', '6130000000028', 'Boissons'), ('Lait entier 1 L', '6130000000035', 'Produits laitiers'),
 ('Yaourt nature', '6130000000042', 'Produits laitiers'), ('Pâtes spaghetti 500 g', '6130000000059', 'Épicerie'),
 ('Riz 1 kg', '6130000000066', 'Épicerie'), ('Huile de tournesol 1 L', '6130000000073', 'Épicerie'),
 ('Sucre 1 kg', '6130000000080', 'Épicerie'), ('Café moulu 250 g', '6130000000097', 'Épicerie'),
 ('Biscuits au chocolat', '6130000000103', 'Biscuiterie'), ('Savon de toilette', '6130000000110', 'Hygiène'),
 ('Liquide vaisselle 1 L', '6130000000127', 'Entretien');
COMMIT;
