PRAGMA user_version = 4;
BEGIN TRANSACTION;
CREATE TABLE metadata_app (id INTEGER PRIMARY KEY, name TEXT, val TEXT);
CREATE TABLE info_company (id INTEGER PRIMARY KEY, nom TEXT, mobile1 TEXT, mobile2 TEXT, adr TEXT, footer TEXT, logo TEXT,
 adr_ok INTEGER, footer_ok INTEGER);
CREATE TABLE conf_printer (id INTEGER PRIMARY KEY, name TEXT, mac TEXT, format INTEGER);
INSERT INTO metadata_app VALUES (1, 'machine_key', ''), (2, 'show_by', 'a'), (3, 'order_by', 'a'), (5, 'lang', 'fr'),
 (9, 'mode_printer', 'mode1'), (10, 'mode_ui', 'mode1'), (14, 'stock_mode', 'mode1');
INSERT INTO info_company VALUES (1, '', '', '', '', '', '', 0, 0);
INSERT INTO conf_printer VALUES (1, '', '', 1);
COMMIT;
