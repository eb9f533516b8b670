-- English language database served as en.zip by the stand-in server (stubs/server): the Quran tables of the
-- bundled database (src/main/sql/bn.sql, read by sqlite3 from the project root) with the English translation
-- table en_shhint and word table en_words in place of the Bengali ones.
.read src/main/sql/bn.sql
DROP TABLE bnMuhi;
DROP TABLE bnHoque;
DROP TABLE bn_transliteration;
DROP TABLE bn_words;
DELETE FROM bn_detail;

CREATE TABLE en_shhint (verses_id INTEGER PRIMARY KEY, content TEXT);
INSERT INTO en_shhint VALUES (1, 'In the name of Allah, the Most Gracious, the Most Merciful.');
INSERT INTO en_shhint VALUES (2, 'All praise is for Allah, Lord of all the worlds,');
INSERT INTO en_shhint VALUES (3, 'the Most Gracious, the Most Merciful,');
INSERT INTO en_shhint VALUES (4, 'Master of the Day of Judgement.');
INSERT INTO en_shhint VALUES (5, 'You alone we worship, and You alone we ask for help.');
INSERT INTO en_shhint VALUES (6, 'Guide us along the straight path,');
INSERT INTO en_shhint VALUES (7, 'the path of those You have blessed, not of those who earned Your anger, nor of those who went astray.');
INSERT INTO en_shhint VALUES (8, 'Alif, Lam, Meem.');
INSERT INTO en_shhint VALUES (9, 'This is the Book about which there is no doubt, a guidance for those mindful of Allah,');
INSERT INTO en_shhint VALUES (10, 'who believe in the unseen, establish prayer, and spend out of what We have provided for them,');
INSERT INTO en_shhint VALUES (11, 'and who believe in what has been sent down to you and what was sent down before you, and are certain of the Hereafter.');
INSERT INTO en_shhint VALUES (12, 'It is they who are on guidance from their Lord, and it is they who will succeed.');
INSERT INTO en_shhint VALUES (6177, 'By time,');
INSERT INTO en_shhint VALUES (6178, 'surely mankind is in loss,');
INSERT INTO en_shhint VALUES (6179, 'except those who believe, do good deeds, and urge one another to the truth and urge one another to patience.');
INSERT INTO en_shhint VALUES (6205, 'Indeed, We have given you abundance.');
INSERT INTO en_shhint VALUES (6206, 'So pray to your Lord and sacrifice.');
INSERT INTO en_shhint VALUES (6207, 'Indeed, it is your enemy who is cut off.');
INSERT INTO en_shhint VALUES (6214, 'When the help of Allah and the victory come,');
INSERT INTO en_shhint VALUES (6215, 'and you see the people entering the religion of Allah in crowds,');
INSERT INTO en_shhint VALUES (6216, 'then glorify the praise of your Lord and ask His forgiveness. Indeed, He is ever accepting of repentance.');
INSERT INTO en_shhint VALUES (6222, 'Say: He is Allah, the One,');
INSERT INTO en_shhint VALUES (6223, 'Allah, the Eternal Refuge.');
INSERT INTO en_shhint VALUES (6224, 'He neither begets nor is born,');
INSERT INTO en_shhint VALUES (6225, 'and there is none comparable to Him.');
INSERT INTO en_shhint VALUES (6226, 'Say: I seek refuge in the Lord of daybreak');
INSERT INTO en_shhint VALUES (6227, 'from the evil of what He has created,');
INSERT INTO en_shhint VALUES (6228, 'and from the evil of darkness when it settles,');
INSERT INTO en_shhint VALUES (6229, 'and from the evil of those who blow on knots,');
INSERT INTO en_shhint VALUES (6230, 'and from the evil of an envier when he envies.');
INSERT INTO en_shhint VALUES (6231, 'Say: I seek refuge in the Lord of mankind,');
INSERT INTO en_shhint VALUES (6232, 'the King of mankind,');
INSERT INTO en_shhint VALUES (6233, 'the God of mankind,');
INSERT INTO en_shhint VALUES (6234, 'from the evil of the retreating whisperer,');
INSERT INTO en_shhint VALUES (6235, 'who whispers into the hearts of mankind,');
INSERT INTO en_shhint VALUES (6236, 'from among the jinn and mankind.');

CREATE TABLE en_words (word TEXT PRIMARY KEY, en_shhint INTEGER);
INSERT INTO en_words SELECT 'Allah', (SELECT COUNT(*) FROM en_shhint WHERE content LIKE '%Allah%');
INSERT INTO en_words SELECT 'Lord', (SELECT COUNT(*) FROM en_shhint WHERE content LIKE '%Lord%');
INSERT INTO en_words SELECT 'praise', (SELECT COUNT(*) FROM en_shhint WHERE content LIKE '%praise%');
INSERT INTO en_words SELECT 'mankind', (SELECT COUNT(*) FROM en_shhint WHERE content LIKE '%mankind%');
INSERT INTO en_words SELECT 'help', (SELECT COUNT(*) FROM en_shhint WHERE content LIKE '%help%');
INSERT INTO en_words SELECT 'evil', (SELECT COUNT(*) FROM en_shhint WHERE content LIKE '%evil%');
INSERT INTO en_words SELECT 'prayer', (SELECT COUNT(*) FROM en_shhint WHERE content LIKE '%prayer%');
INSERT INTO en_words SELECT 'path', (SELECT COUNT(*) FROM en_shhint WHERE content LIKE '%path%');
INSERT INTO en_words SELECT 'refuge', (SELECT COUNT(*) FROM en_shhint WHERE content LIKE '%refuge%');
INSERT INTO en_words SELECT 'truth', (SELECT COUNT(*) FROM en_shhint WHERE content LIKE '%truth%');
INSERT INTO en_words SELECT 'patience', (SELECT COUNT(*) FROM en_shhint WHERE content LIKE '%patience%');
INSERT INTO en_words SELECT 'forgiveness', (SELECT COUNT(*) FROM en_shhint WHERE content LIKE '%forgiveness%');
INSERT INTO en_words SELECT 'guidance', (SELECT COUNT(*) FROM en_shhint WHERE content LIKE '%guidance%');
INSERT INTO en_words SELECT 'Merciful', (SELECT COUNT(*) FROM en_shhint WHERE content LIKE '%Merciful%');

