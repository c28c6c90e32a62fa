BEGIN TRANSACTION;
CREATE TABLE invoice (id INTEGER PRIMARY KEY, text TEXT);
INSERT INTO invoice VALUES (1, '<html dir="XXX_DIR"><head><meta charset="utf-8"></head><body>
<h2>header_text1</h2>
<p>header_text2<br>header_text3</p>
<table border="1" cellspacing="0" cellpadding="4" width="100%">
<tr><th>tb_tit1</th><th>tb_tit2</th><th>tb_tit3</th><th>tb_tit4</th><th>tb_tit5</th><th>tb_tit6</th><th>tb_tit7</th><th>tb_tit8</th><th>tb_tit9</th><th>tb_tit_10</th></tr>
jdoe
<tr><th colspan="9">TOTAL_TTC</th><th>ALL_TOTAL</th></tr>
</table>
</body></html>');
INSERT INTO invoice VALUES (2, '<html dir="XXX_DIR"><head><meta charset="utf-8"></head><body>
<h2>header_text1</h2>
<p>header_text2<br>header_text3</p>
<table border="1" cellspacing="0" cellpadding="4" width="100%">
<tr><th>tb_tit1</th><th>tb_tit2</th><th>tb_tit3</th><th>tb_tit4</th><th>tb_tit5</th><th>tb_tit6</th></tr>
TB_ROWS
<tr><th colspan="5">TOTAL_TTC</th><th>ALL_TOTAL</th></tr>
</table>
</body></html>');
INSERT INTO invoice VALUES (3, '<html dir="XXX_DIR"><head><meta charset="utf-8"></head><body>
<h2>header_text1</h2>
<p>header_text2</p>
<table border="1" cellspacing="0" cellpadding="4" width="100%">
<tr><th>tb_tit1</th><th>tb_tit2</th><th>tb_tit3</th><th>tb_tit4</th><th>tb_tit5</th></tr>
adrien
</table>
</body></html>');
INSERT INTO invoice VALUES (4, '<html dir="XXX_DIR"><head><meta charset="utf-8"></head><body>
<h2>header_text1</h2>
<p>header_text2<br>header_text3</p>
<table border="1" cellspacing="0" cellpadding="4" width="100%">
<tr><th>tb_tit1</th><th>tb_tit2</th><th>tb_tit3</th><th>tb_tit4</th><th>tb_tit5</th></tr>
adrien
<tr><th colspan="4"></th><th>ALL_TOTAL</th></tr>
</table>
</body></html>');
INSERT INTO invoice VALUES (5, '<html dir="XXX_DIR"><head><meta charset="utf-8"></head><body>
<h2>header_text1</h2>
<p>header_text2<br>header_text3</p>
<table border="1" cellspacing="0" cellpadding="4" width="100%">
<tr><th>tb_tit1</th><th>tb_tit2</th><th>tb_tit3</th><th>tb_tit4</th></tr>
jamal
</table>
</body></html>');
INSERT INTO invoice VALUES (6, '<html dir="XXX_DIR"><head><meta charset="utf-8"></head><body>
<h2>header_text1</h2>
<p>header_text2<br>header_text3<br>header_text4</p>
<table border="1" cellspacing="0" cellpadding="4" width="100%">
<tr><th>tb_tit1</th><th>tb_tit2</th><th>tb_tit3</th><th>tb_tit4</th><th>tb_tit5</th><th>tb_tit6</th></tr>
TB_ROWS
</table>
</body></html>');
INSERT INTO invoice VALUES (7, '<html dir="XXX_DIR"><head><meta charset="utf-8"></head><body>
<h2>header_text1</h2>
<p>header_text2<br>header_text3<br>header_text4</p>
<table border="1" cellspacing="0" cellpadding="4" width="100%">
<tr><th>tb_tit1</th><th>tb_tit2</th><th>tb_tit3</th><th>tb_tit4</th><th>tb_tit5</th></tr>
XXX_ROWS
<tr><th colspan="4"></th><th>ALL_TOTAL</th></tr>
</table>
</body></html>');
INSERT INTO invoice VALUES (8, '<html dir="XXX_DIR"><head><meta charset="utf-8"></head><body>
<h2>header_text1</h2>
<p>header_text2</p>
<table border="1" cellspacing="0" cellpadding="4" width="100%">
<tr><th>tb_tit1</th><th>tb_tit2</th><th>tb_tit3</th><th>tb_tit4</th></tr>
table_rows
<tr><th colspan="3">TOTAL_TTC</th><th>ALL_TOTAL</th></tr>
</table>
</body></html>');
INSERT INTO invoice VALUES (9, '<html dir="XXX_DIR"><head><meta charset="utf-8"></head><body>
<h2>header_text1</h2>
<p>header_text0<br>header_text2<br>header_text3<br>header_text4</p>
<table border="1" cellspacing="0" cellpadding="4" width="100%">
<tr><th>tb_tit1</th><th>tb_tit2</th><th>tb_tit3</th><th>tb_tit4</th><th>tb_tit5</th></tr>
table_rows
<tr><th colspan="4">TOTAL_TTC</th><th>ALL_TOTAL</th></tr>
</table>
</body></html>');
INSERT INTO invoice VALUES (10, '<html dir="XXX_DIR"><head><meta charset="utf-8"></head><body>
<h2>header_text1</h2>
<p>header_text2<br>header_text3</p>
<table border="1" cellspacing="0" cellpadding="4" width="100%">
<tr><th>tb_tit1</th><th>tb_tit2</th><th>tb_tit3</th><th>tb_tit4</th><th>tb_tit5</th></tr>
nabil
<tr><th colspan="4">TOTAL_TTC</th><th>ALL_TOTAL</th></tr>
</table>
</body></html>');
INSERT INTO invoice VALUES (11, '<html dir="XXX_DIR"><head><meta charset="utf-8"></head><body>
<h2>header_text1</h2>
<p>header_text2<br>header_text3<br>header_text4<br>header_text5<br>header_text6<br>header_text7</p>
<table border="1" cellspacing="0" cellpadding="4" width="100%">
<tr><th>tb_tit1</th><th>tb_tit2</th><th>tb_tit3</th><th>tb_tit4</th><th>tb_tit5</th><th>tb_tit6</th><th>tb_tit7</th><th>tb_tit8</th></tr>
nabil
</table>
<p>footer_text1<br>footer_text2<br>footer_text3<br>footer_text4</p>
<p>footer_text5<br>footer_text6<br>footer_text7</p>
<p>footer_text8</p>
<p>footer_text9</p>
</body></html>');
INSERT INTO invoice VALUES (12, '<html dir="XXX_DIR"><head><meta charset="utf-8"></head><body>
<h2>header_text1</h2>
<p>header_text3<br>header_text4<br>header_text5<br>header_text6<br>header_text7</p>
<table border="1" cellspacing="0" cellpadding="4" width="100%">
<tr><th>tb_tit1</th><th>tb_tit2</th><th>tb_tit3</th><th>tb_tit4</th><th>tb_tit5</th><th>tb_tit6</th><th>tb_tit7</th><th>tb_tit8</th></tr>
tb_rows
</table>
<p>footer_text1<br>footer_text2<br>footer_text3<br>footer_text4</p>
<p>footer_text5</p>
<p>footer_text8</p>
<p>footer_text9</p>
</body></html>');
INSERT INTO invoice VALUES (13, '<html dir="XXX_DIR"><head><meta charset="utf-8"></head><body>
<h2>header_text1</h2>
<p>header_text3<br>header_text4<br>header_text5</p>
<table border="1" cellspacing="0" cellpadding="4" width="100%">
<tr><th>tb_tit1</th><th>tb_tit2</th><th>tb_tit3</th><th>tb_tit4</th><th>tb_tit5</th><th>tb_tit6</th><th>tb_tit7</th><th>tb_tit8</th></tr>
tb_rows
</table>
<p>footer_text5</p>
<p>footer_text9</p>
</body></html>');
INSERT INTO invoice VALUES (14, '<html dir="XXX_DIR"><head><meta charset="utf-8"></head><body>
<h2>header_text1</h2>
<p>header_text2<br>header_text3</p>
<table border="1" cellspacing="0" cellpadding="4" width="100%">
<tr><th>tb_tit1</th><th>tb_tit2</th><th>tb_tit3</th><th>tb_tit5</th><th>tb_tit6</th><th>tb_tit7</th><th>tb_tit8</th><th>tb_tit_10</th></tr>
nabil
<tr><th colspan="7">TOTAL_TTC</th><th>ALL_TOTAL</th></tr>
</table>
</body></html>');
INSERT INTO invoice VALUES (15, '<html dir="XXX_DIR"><head><meta charset="utf-8"></head><body>
<h2>header_text1</h2>
<p>header_text2<br>header_text3</p>
<table border="1" cellspacing="0" cellpadding="4" width="100%">
<tr><th>tb_tit1</th><th>tb_tit2</th><th>tb_tit3</th></tr>
jamal
</table>
</body></html>');
COMMIT;
