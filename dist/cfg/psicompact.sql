-- Diese H2-Datenbank steht fuer die Datenbank des Leitsystems.
CREATE TABLE IF NOT EXISTS datenmodell (version INT PRIMARY KEY);
MERGE INTO datenmodell KEY (version) VALUES (1);
CREATE TABLE IF NOT EXISTS objekt (pkz VARCHAR(20) PRIMARY KEY, kennzeichen VARCHAR(40) UNIQUE NOT NULL,
  name VARCHAR(80), flussgebiet VARCHAR(80), gewaesser VARCHAR(80), kommentar VARCHAR(4000));
MERGE INTO objekt (pkz, kennzeichen, name, flussgebiet, gewaesser) KEY (pkz) VALUES
  ('501060', 'PEGEL.501060', 'Dresden', 'Elbe', 'Elbe'),
  ('9999', 'PEGEL.9999', 'Testpegel', 'Elbe', 'Elbe'),
  ('570910', 'PEGEL.570910', 'Halle-Trotha', 'Elbe', 'Saale');
CREATE TABLE IF NOT EXISTS archiv (kennzeichen VARCHAR(40), typ INT, zeit TIMESTAMP, status INT, wert DOUBLE,
  PRIMARY KEY (kennzeichen, typ, zeit));
CREATE TABLE IF NOT EXISTS quittung (typ INT, kennzeichen VARCHAR(40), zeit TIMESTAMP, lfdnr BIGINT,
  quittiert TIMESTAMP DEFAULT LOCALTIMESTAMP);
