-- salat.db: the prayer-time, dua and namaz data read by com.melvolio.database.AppDatabase.
-- Built into assets/salat.db by the pom (sqlite3 salat.db < salat.sql).
PRAGMA encoding = 'UTF-8';
BEGIN TRANSACTION;

CREATE TABLE all_countries (id INTEGER PRIMARY KEY, country_code TEXT, country_name TEXT, zone TEXT, calc_method TEXT, dst TEXT, fajr TEXT, sunrise TEXT, dhuhr TEXT, asr TEXT, magrib TEXT, isha TEXT, verification TEXT);
INSERT INTO all_countries VALUES (1, 'BD', 'Bangladesh', '6', 'Karachi', '', '0', '0', '0', '0', '0', '0', 'new');
INSERT INTO all_countries VALUES (2, 'IN', 'India', '5.5', 'Karachi', '', '0', '0', '0', '0', '0', '0', 'new');
INSERT INTO all_countries VALUES (3, 'PK', 'Pakistan', '5', 'Karachi', '', '0', '0', '0', '0', '0', '0', 'new');
INSERT INTO all_countries VALUES (4, 'SA', 'Saudi Arabia', '3', 'Makkah', '', '0', '0', '0', '0', '0', '0', 'new');
INSERT INTO all_countries VALUES (5, 'AE', 'United Arab Emirates', '4', 'UAE', '', '0', '0', '0', '0', '0', '0', 'new');
INSERT INTO all_countries VALUES (6, 'QA', 'Qatar', '3', 'Qatar', '', '0', '0', '0', '0', '0', '0', 'new');
INSERT INTO all_countries VALUES (7, 'OM', 'Oman', '4', 'Oman', '', '0', '0', '0', '0', '0', '0', 'new');
INSERT INTO all_countries VALUES (8, 'EG', 'Egypt', '2', 'Egypt', 'yes', '0', '0', '0', '0', '0', '0', 'new');
INSERT INTO all_countries VALUES (9, 'GB', 'United Kingdom', '0', 'London', 'yes', '0', '0', '0', '0', '0', '0', 'new');
INSERT INTO all_countries VALUES (10, 'US', 'United States', '', 'ISNA', 'yes', '0', '0', '0', '0', '0', '0', 'new');
INSERT INTO all_countries VALUES (11, 'FR', 'France', '1', 'France', 'yes', '0', '0', '0', '0', '0', '0', 'new');
INSERT INTO all_countries VALUES (12, 'RU', 'Russia', '', 'Russia', '', '0', '0', '0', '0', '0', '0', 'new');
INSERT INTO all_countries VALUES (13, 'IR', 'Iran', '3.5', 'Tehran', '', '0', '0', '0', '0', '0', '0', 'new');
INSERT INTO all_countries VALUES (14, 'SG', 'Singapore', '8', 'MUIS', '', '0', '0', '0', '0', '0', '0', 'new');
INSERT INTO all_countries VALUES (15, 'MY', 'Malaysia', '8', 'MUIS', '', '0', '0', '0', '0', '0', '0', 'new');
INSERT INTO all_countries VALUES (16, 'TH', 'Thailand', '7', 'MWL', '', '0', '0', '0', '0', '0', '0', 'new');
INSERT INTO all_countries VALUES (17, 'KW', 'Kuwait', '3', 'MWL', '', '0', '0', '0', '0', '0', '0', 'old');

CREATE TABLE all_cities (id INTEGER PRIMARY KEY, country_code TEXT, place_name TEXT, lat REAL, lng REAL);
INSERT INTO all_cities VALUES (1, 'BD', 'Dhaka', 23.8103, 90.4125);
INSERT INTO all_cities VALUES (2, 'BD', 'Chittagong', 22.3569, 91.7832);
INSERT INTO all_cities VALUES (3, 'BD', 'Sylhet', 24.8949, 91.8687);
INSERT INTO all_cities VALUES (4, 'BD', 'Rajshahi', 24.3745, 88.6042);
INSERT INTO all_cities VALUES (5, 'BD', 'Khulna', 22.8456, 89.5403);
INSERT INTO all_cities VALUES (6, 'IN', 'New Delhi', 28.6139, 77.209);
INSERT INTO all_cities VALUES (7, 'IN', 'Mumbai', 19.076, 72.8777);
INSERT INTO all_cities VALUES (8, 'IN', 'Kolkata', 22.5726, 88.3639);
INSERT INTO all_cities VALUES (9, 'PK', 'Karachi', 24.8607, 67.0011);
INSERT INTO all_cities VALUES (10, 'PK', 'Lahore', 31.5204, 74.3587);
INSERT INTO all_cities VALUES (11, 'PK', 'Islamabad', 33.6844, 73.0479);
INSERT INTO all_cities VALUES (12, 'SA', 'Makkah', 21.3891, 39.8579);
INSERT INTO all_cities VALUES (13, 'SA', 'Madinah', 24.5247, 39.5692);
INSERT INTO all_cities VALUES (14, 'SA', 'Riyadh', 24.7136, 46.6753);
INSERT INTO all_cities VALUES (15, 'AE', 'Dubai', 25.2048, 55.2708);
INSERT INTO all_cities VALUES (16, 'AE', 'Abu Dhabi', 24.4539, 54.3773);
INSERT INTO all_cities VALUES (17, 'QA', 'Doha', 25.2854, 51.531);
INSERT INTO all_cities VALUES (18, 'OM', 'Muscat', 23.588, 58.3829);
INSERT INTO all_cities VALUES (19, 'EG', 'Cairo', 30.0444, 31.2357);
INSERT INTO all_cities VALUES (20, 'EG', 'Alexandria', 31.2001, 29.9187);
INSERT INTO all_cities VALUES (21, 'GB', 'London', 51.5074, -0.1278);
INSERT INTO all_cities VALUES (22, 'GB', 'Birmingham', 52.4862, -1.8904);
INSERT INTO all_cities VALUES (23, 'GB', 'Manchester', 53.4808, -2.2426);
INSERT INTO all_cities VALUES (24, 'US', 'New York', 40.7128, -74.006);
INSERT INTO all_cities VALUES (25, 'US', 'Chicago', 41.8781, -87.6298);
INSERT INTO all_cities VALUES (26, 'US', 'Los Angeles', 34.0522, -118.2437);
INSERT INTO all_cities VALUES (27, 'FR', 'Paris', 48.8566, 2.3522);
INSERT INTO all_cities VALUES (28, 'FR', 'Marseille', 43.2965, 5.3698);
INSERT INTO all_cities VALUES (29, 'RU', 'Moscow', 55.7558, 37.6173);
INSERT INTO all_cities VALUES (30, 'RU', 'Kazan', 55.7961, 49.1064);
INSERT INTO all_cities VALUES (31, 'IR', 'Tehran', 35.6892, 51.389);
INSERT INTO all_cities VALUES (32, 'SG', 'Singapore', 1.3521, 103.8198);
INSERT INTO all_cities VALUES (33, 'MY', 'Kuala Lumpur', 3.139, 101.6869);
INSERT INTO all_cities VALUES (34, 'TH', 'Bangkok', 13.7563, 100.5018);
INSERT INTO all_cities VALUES (35, 'TH', 'Chiang Mai', 18.7883, 98.9853);
INSERT INTO all_cities VALUES (36, 'KW', 'Kuwait City', 29.3759, 47.9774);

CREATE TABLE bd_cities (id INTEGER PRIMARY KEY, place_name TEXT, place_name_eng TEXT, lat REAL, lng REAL, division_id INTEGER);
INSERT INTO bd_cities VALUES (1, 'ঢাকা', 'Dhaka', 23.8103, 90.4125, 1);
INSERT INTO bd_cities VALUES (2, 'গাজীপুর', 'Gazipur', 23.9999, 90.4203, 1);
INSERT INTO bd_cities VALUES (3, 'নারায়ণগঞ্জ', 'Narayanganj', 23.6238, 90.5, 1);
INSERT INTO bd_cities VALUES (4, 'চট্টগ্রাম', 'Chattogram', 22.3569, 91.7832, 2);
INSERT INTO bd_cities VALUES (5, 'কক্সবাজার', 'Cox''s Bazar', 21.4272, 92.0058, 2);
INSERT INTO bd_cities VALUES (6, 'কুমিল্লা', 'Cumilla', 23.4607, 91.1809, 2);
INSERT INTO bd_cities VALUES (7, 'রাজশাহী', 'Rajshahi', 24.3745, 88.6042, 3);
INSERT INTO bd_cities VALUES (8, 'খুলনা', 'Khulna', 22.8456, 89.5403, 4);
INSERT INTO bd_cities VALUES (9, 'বরিশাল', 'Barishal', 22.701, 90.3535, 5);
INSERT INTO bd_cities VALUES (10, 'সিলেট', 'Sylhet', 24.8949, 91.8687, 6);
INSERT INTO bd_cities VALUES (11, 'রংপুর', 'Rangpur', 25.7439, 89.2752, 7);
INSERT INTO bd_cities VALUES (12, 'ময়মনসিংহ', 'Mymensingh', 24.7471, 90.4203, 8);

CREATE TABLE multiple_timezones (id INTEGER PRIMARY KEY, country_code TEXT, abbreviation_name TEXT, timezone TEXT);
INSERT INTO multiple_timezones VALUES (1, 'US', 'EST', '-5');
INSERT INTO multiple_timezones VALUES (2, 'US', 'CST', '-6');
INSERT INTO multiple_timezones VALUES (3, 'US', 'MST', '-7');
INSERT INTO multiple_timezones VALUES (4, 'US', 'PST', '-8');
INSERT INTO multiple_timezones VALUES (5, 'US', 'AKST', '-9');
INSERT INTO multiple_timezones VALUES (6, 'US', 'HST', '-10');
INSERT INTO multiple_timezones VALUES (7, 'RU', 'KALT', '2');
INSERT INTO multiple_timezones VALUES (8, 'RU', 'MSK', '3');
INSERT INTO multiple_timezones VALUES (9, 'RU', 'SAMT', '4');
INSERT INTO multiple_timezones VALUES (10, 'RU', 'YEKT', '5');
INSERT INTO multiple_timezones VALUES (11, 'RU', 'OMST', '6');
INSERT INTO multiple_timezones VALUES (12, 'RU', 'KRAT', '7');
INSERT INTO multiple_timezones VALUES (13, 'RU', 'IRKT', '8');
INSERT INTO multiple_timezones VALUES (14, 'RU', 'YAKT', '9');
INSERT INTO multiple_timezones VALUES (15, 'RU', 'VLAT', '10');
INSERT INTO multiple_timezones VALUES (16, 'RU', 'MAGT', '11');
INSERT INTO multiple_timezones VALUES (17, 'RU', 'PETT', '12');

CREATE TABLE namaj_info (id INTEGER PRIMARY KEY, title TEXT, description TEXT, position INTEGER);
INSERT INTO namaj_info VALUES (1, 'ফজর: সুবহে সাদিক থেকে সূর্যোদয়ের আগ পর্যন্ত ফজরের ওয়াক্ত।', 'ফজরের ফজিলত: যে ব্যক্তি দুই শীতল সময়ের নামাজ (ফজর ও আসর) আদায় করবে, সে জান্নাতে প্রবেশ করবে। (সহীহ বুখারী: ৫৭৪)', 1);
INSERT INTO namaj_info VALUES (2, 'নিষিদ্ধ সময়: সূর্যোদয়ের সময়, ঠিক দ্বিপ্রহরে এবং সূর্যাস্তের সময় যেকোনো নামাজ পড়া নিষিদ্ধ।', '', 2);
INSERT INTO namaj_info VALUES (3, 'ইশরাক ও চাশত: সূর্যোদয়ের প্রায় ১৫ মিনিট পর থেকে ইশরাকের ওয়াক্ত শুরু হয় এবং দ্বিপ্রহরের আগ পর্যন্ত চাশতের ওয়াক্ত থাকে।', 'ইশরাকের ফজিলত: যে ব্যক্তি জামাতে ফজরের নামাজ পড়ে সূর্যোদয় পর্যন্ত বসে আল্লাহর জিকির করে, তারপর দুই রাকাত নামাজ পড়ে, সে একটি পূর্ণ হজ ও উমরার সওয়াব পায়। (তিরমিযী: ৫৮৬)', 3);
INSERT INTO namaj_info VALUES (4, 'যুহর: সূর্য পশ্চিম দিকে ঢলে পড়ার পর থেকে কোনো বস্তুর ছায়া আসল ছায়া ছাড়া দ্বিগুণ হওয়া পর্যন্ত যুহরের ওয়াক্ত।', 'যুহরের ফজিলত: যে ব্যক্তি যুহরের আগে চার রাকাত ও পরে চার রাকাত নামাজের প্রতি যত্নবান হয়, আল্লাহ তার জন্য জাহান্নাম হারাম করে দেন। (তিরমিযী: ৪২৮)', 4);
INSERT INTO namaj_info VALUES (5, 'আসর: যুহরের ওয়াক্ত শেষ হওয়ার পর থেকে সূর্যাস্তের আগ পর্যন্ত আসরের ওয়াক্ত।', 'আসরের ফজিলত: যার আসরের নামাজ ছুটে গেল, তার যেন পরিবার-পরিজন ও ধন-সম্পদ ধ্বংস হয়ে গেল। (সহীহ বুখারী: ৫৫২)', 5);
INSERT INTO namaj_info VALUES (6, 'মাগরিব: সূর্যাস্তের পর থেকে পশ্চিম আকাশের লালিমা মিলিয়ে যাওয়া পর্যন্ত মাগরিবের ওয়াক্ত।', '', 6);
INSERT INTO namaj_info VALUES (7, 'ইশা: মাগরিবের ওয়াক্ত শেষ হওয়ার পর থেকে সুবহে সাদিকের আগ পর্যন্ত ইশার ওয়াক্ত।', 'ইশার ফজিলত: যে ব্যক্তি জামাতের সাথে ইশার নামাজ পড়ল, সে যেন অর্ধেক রাত নামাজে দাঁড়িয়ে থাকল। (সহীহ মুসলিম: ৬৫৬)', 7);

CREATE TABLE namaj_list (id INTEGER PRIMARY KEY, parent_id INTEGER, type INTEGER, is_favorite INTEGER, title_bn TEXT, title_er_bn TEXT, ends_with_bn TEXT, title_en TEXT, title_er_en TEXT, ends_with_en TEXT);
INSERT INTO namaj_list VALUES (1, 0, 1, 0, 'সাহরি', 'সাহরির', 'শেষ সময়', 'Sahri', 'Sahri', 'ends');
INSERT INTO namaj_list VALUES (2, 0, 1, 1, 'ফজর', 'ফজরের', 'ওয়াক্ত শুরু', 'Fajr', 'Fajr', 'begins');
INSERT INTO namaj_list VALUES (3, 0, 2, 0, 'সূর্যোদয়', 'ফজরের', 'ওয়াক্ত শেষ', 'Sunrise', 'Fajr', 'ends');
INSERT INTO namaj_list VALUES (4, 0, 3, 0, 'ইশরাক', 'ইশরাকের', 'ওয়াক্ত শুরু', 'Ishraq', 'Ishraq', 'begins');
INSERT INTO namaj_list VALUES (5, 0, 3, 0, 'চাশত', 'চাশতের', 'ওয়াক্ত শেষ', 'Chasht', 'Chasht', 'ends');
INSERT INTO namaj_list VALUES (6, 0, 2, 0, 'দ্বিপ্রহর', 'দ্বিপ্রহরের', 'নিষিদ্ধ সময়', 'Zawal', 'Zawal', 'forbidden time');
INSERT INTO namaj_list VALUES (7, 0, 4, 1, 'যুহর', 'যুহরের', 'ওয়াক্ত শুরু', 'Dhuhr', 'Dhuhr', 'begins');
INSERT INTO namaj_list VALUES (8, 0, 5, 1, 'আসর', 'আসরের', 'ওয়াক্ত শুরু (হানাফি)', 'Asr', 'Asr', 'begins (Hanafi)');
INSERT INTO namaj_list VALUES (9, 0, 5, 0, 'আসর (শাফেয়ী)', 'আসরের', 'ওয়াক্ত শুরু (শাফেয়ী)', 'Asr (Shafii)', 'Asr', 'begins (Shafii)');
INSERT INTO namaj_list VALUES (10, 0, 6, 0, 'সূর্যাস্ত', 'সূর্যাস্ত ও ইফতারের', 'সময়', 'Sunset', 'Sunset and iftar', 'time');
INSERT INTO namaj_list VALUES (11, 0, 6, 1, 'মাগরিব', 'মাগরিবের', 'ওয়াক্ত শুরু', 'Maghrib', 'Maghrib', 'begins');
INSERT INTO namaj_list VALUES (12, 0, 7, 1, 'ইশা', 'ইশার', 'ওয়াক্ত শুরু', 'Isha', 'Isha', 'begins');

CREATE TABLE categories (id INTEGER PRIMARY KEY, title TEXT, position INTEGER);
INSERT INTO categories VALUES (1, 'ওযু', 1);
INSERT INTO categories VALUES (2, 'নামাজের ফরজ', 2);
INSERT INTO categories VALUES (3, 'নামাজের দোয়া', 3);

CREATE TABLE namaj_shikkha (id INTEGER PRIMARY KEY, cat_id INTEGER, title TEXT, meaning TEXT, source TEXT);
INSERT INTO namaj_shikkha VALUES (1, 1, 'ওযুর ফরজ', 'ওযুর ফরজ চারটি: ১. সমস্ত মুখমণ্ডল একবার ধোয়া। ২. উভয় হাত কনুইসহ একবার ধোয়া। ৩. মাথার এক-চতুর্থাংশ মাসেহ করা। ৪. উভয় পা টাখনুসহ একবার ধোয়া।', 'সূরা মায়িদা: ৬');
INSERT INTO namaj_shikkha VALUES (2, 1, 'ওযু ভঙ্গের কারণ', '১. পায়খানা-প্রস্রাবের রাস্তা দিয়ে কোনো কিছু বের হওয়া। ২. শরীর থেকে রক্ত, পুঁজ বা পানি বের হয়ে গড়িয়ে পড়া। ৩. মুখ ভরে বমি করা। ৪. চিত হয়ে, কাত হয়ে বা হেলান দিয়ে ঘুমানো। ৫. অচেতন বা পাগল হওয়া। ৬. নামাজে উচ্চস্বরে হাসা।', 'হানাফি ফিকহ');
INSERT INTO namaj_shikkha VALUES (3, 2, 'নামাজের বাইরের ফরজ (আহকাম)', '১. শরীর পাক হওয়া। ২. কাপড় পাক হওয়া। ৩. নামাজের জায়গা পাক হওয়া। ৪. সতর ঢাকা। ৫. কিবলামুখী হওয়া। ৬. ওয়াক্ত হওয়া। ৭. নিয়ত করা।', 'হানাফি ফিকহ');
INSERT INTO namaj_shikkha VALUES (4, 2, 'নামাজের ভিতরের ফরজ (আরকান)', '১. তাকবিরে তাহরিমা বলা। ২. দাঁড়িয়ে নামাজ পড়া। ৩. কিরাত পড়া। ৪. রুকু করা। ৫. দুই সিজদা করা। ৬. শেষ বৈঠক করা।', 'হানাফি ফিকহ');
INSERT INTO namaj_shikkha VALUES (5, 3, 'সানা', 'সুবহানাকা আল্লাহুম্মা ওয়া বিহামদিকা ওয়া তাবারাকাসমুকা ওয়া তা''আলা জাদ্দুকা ওয়া লা ইলাহা গাইরুক। অর্থ: হে আল্লাহ! তুমি পবিত্র, সমস্ত প্রশংসা তোমার, তোমার নাম বরকতময়, তোমার মর্যাদা সুউচ্চ এবং তুমি ছাড়া কোনো ইলাহ নেই।', 'আবু দাউদ: ৭৭৬; তিরমিযী: ২৪৩');
INSERT INTO namaj_shikkha VALUES (6, 3, 'তাশাহহুদ (আত্তাহিয়্যাতু)', 'আত্তাহিয়্যাতু লিল্লাহি ওয়াস সালাওয়াতু ওয়াত তাইয়্যিবাতু, আসসালামু আলাইকা আইয়্যুহান নাবিয়্যু ওয়া রাহমাতুল্লাহি ওয়া বারাকাতুহ, আসসালামু আলাইনা ওয়া আলা ইবাদিল্লাহিস সালিহীন, আশহাদু আল্লা ইলাহা ইল্লাল্লাহু ওয়া আশহাদু আন্না মুহাম্মাদান আবদুহু ওয়া রাসূলুহ।', 'সহীহ বুখারী: ৮৩১; সহীহ মুসলিম: ৪০২');

CREATE TABLE dua_categories_bn (id INTEGER PRIMARY KEY, title TEXT, position INTEGER);
INSERT INTO dua_categories_bn VALUES (1, 'ঘুমের দোয়া', 1);
INSERT INTO dua_categories_bn VALUES (2, 'খাওয়ার দোয়া', 2);
INSERT INTO dua_categories_bn VALUES (3, 'ঘর থেকে বের হওয়ার দোয়া', 3);
INSERT INTO dua_categories_bn VALUES (4, 'মসজিদের দোয়া', 4);

CREATE TABLE dua_categories_en (id INTEGER PRIMARY KEY, title TEXT, position INTEGER);
INSERT INTO dua_categories_en VALUES (1, 'Sleeping', 1);
INSERT INTO dua_categories_en VALUES (2, 'Eating', 2);
INSERT INTO dua_categories_en VALUES (3, 'Leaving home', 3);
INSERT INTO dua_categories_en VALUES (4, 'Mosque', 4);

CREATE TABLE dua_details_bn (id INTEGER PRIMARY KEY, cat_id INTEGER, title TEXT, replace_text TEXT, arabic TEXT, banglish TEXT, meaning TEXT, source TEXT, audio_urls TEXT);
INSERT INTO dua_details_bn VALUES (1, 1, 'ঘুমানোর আগের দোয়া', '', 'بِاسْمِكَ اللَّهُمَّ أَمُوتُ وَأَحْيَا', 'বিসমিকা আল্লাহুম্মা আমুতু ওয়া আহইয়া', 'হে আল্লাহ! তোমারই নামে আমি মৃত্যুবরণ করি (ঘুমাই) এবং তোমারই নামে জীবিত হই (জাগ্রত হই)।', 'সহীহ বুখারী: ৬৩২৪', 'dua_sleep');
INSERT INTO dua_details_bn VALUES (2, 1, 'ঘুম থেকে জাগার দোয়া', '', 'الْحَمْدُ لِلَّهِ الَّذِي أَحْيَانَا بَعْدَ مَا أَمَاتَنَا وَإِلَيْهِ النُّشُورُ', 'আলহামদু লিল্লাহিল্লাযী আহইয়ানা বা''দা মা আমাতানা ওয়া ইলাইহিন নুশুর', 'সমস্ত প্রশংসা আল্লাহর জন্য, যিনি আমাদেরকে মৃত্যুর (ঘুমের) পর জীবিত করেছেন এবং তাঁরই কাছে ফিরে যেতে হবে।', 'সহীহ বুখারী: ৬৩১২', '');
INSERT INTO dua_details_bn VALUES (3, 2, 'খাওয়ার শুরুতে বিসমিল্লাহ ভুলে গেলে', '', 'بِسْمِ اللَّهِ أَوَّلَهُ وَآخِرَهُ', 'বিসমিল্লাহি আওয়ালাহু ওয়া আখিরাহু', 'এর শুরু ও শেষ আল্লাহর নামে।', 'আবু দাউদ: ৩৭৬৭; তিরমিযী: ১৮৫৮', '');
INSERT INTO dua_details_bn VALUES (4, 2, 'খাওয়ার পরের দোয়া', 'রাসূলুল্লাহ (সা.) বলেছেন, যে ব্যক্তি খাবার খেয়ে এই দোয়া পড়ে, তার পূর্ববর্তী গুনাহ ক্ষমা করে দেওয়া হয়।', 'الْحَمْدُ لِلَّهِ الَّذِي أَطْعَمَنِي هَذَا وَرَزَقَنِيهِ مِنْ غَيْرِ حَوْلٍ مِنِّي وَلَا قُوَّةٍ', 'আলহামদু লিল্লাহিল্লাযী আত''আমানী হাযা ওয়া রাযাকানীহি মিন গাইরি হাওলিম মিন্নী ওয়ালা কুওয়াহ', 'সমস্ত প্রশংসা আল্লাহর, যিনি আমাকে এই খাবার খাইয়েছেন এবং আমার কোনো শক্তি-সামর্থ্য ছাড়াই তা আমাকে দান করেছেন।', 'তিরমিযী: ৩৪৫৮', 'dua_after_eating');
INSERT INTO dua_details_bn VALUES (5, 3, 'ঘর থেকে বের হওয়ার দোয়া', 'এই দোয়া পড়লে তাকে বলা হয়: তুমি হেদায়াতপ্রাপ্ত হলে, তোমার জন্য যথেষ্ট হলো এবং তুমি রক্ষা পেলে; আর শয়তান তার থেকে দূরে সরে যায়।', 'بِسْمِ اللَّهِ تَوَكَّلْتُ عَلَى اللَّهِ وَلَا حَوْلَ وَلَا قُوَّةَ إِلَّا بِاللَّهِ', 'বিসমিল্লাহি তাওয়াক্কালতু আলাল্লাহি ওয়া লা হাওলা ওয়া লা কুওয়াতা ইল্লা বিল্লাহ', 'আল্লাহর নামে (বের হচ্ছি), আল্লাহর উপর ভরসা করলাম। আল্লাহর সাহায্য ছাড়া পাপ থেকে বাঁচার ও নেক কাজ করার কোনো শক্তি নেই।', 'আবু দাউদ: ৫০৯৫; তিরমিযী: ৩৪২৬', '');
INSERT INTO dua_details_bn VALUES (6, 4, 'মসজিদে প্রবেশের দোয়া', '', 'اللَّهُمَّ افْتَحْ لِي أَبْوَابَ رَحْمَتِكَ', 'আল্লাহুম্মাফতাহ লী আবওয়াবা রাহমাতিক', 'হে আল্লাহ! আমার জন্য তোমার রহমতের দরজাগুলো খুলে দাও।', 'সহীহ মুসলিম: ৭১৩', '');
INSERT INTO dua_details_bn VALUES (7, 4, 'মসজিদ থেকে বের হওয়ার দোয়া', '', 'اللَّهُمَّ إِنِّي أَسْأَلُكَ مِنْ فَضْلِكَ', 'আল্লাহুম্মা ইন্নী আসআলুকা মিন ফাদলিক', 'হে আল্লাহ! আমি তোমার কাছে তোমার অনুগ্রহ প্রার্থনা করি।', 'সহীহ মুসলিম: ৭১৩', '');

CREATE TABLE dua_details_en (id INTEGER PRIMARY KEY, cat_id INTEGER, title TEXT, replace_text TEXT, arabic TEXT, banglish TEXT, meaning TEXT, source TEXT, audio_urls TEXT);
INSERT INTO dua_details_en VALUES (1, 1, 'Before sleeping', '', 'بِاسْمِكَ اللَّهُمَّ أَمُوتُ وَأَحْيَا', 'Bismika Allahumma amutu wa ahya', 'O Allah, in Your name I die (sleep) and I live (wake).', 'Sahih al-Bukhari 6324', 'dua_sleep');
INSERT INTO dua_details_en VALUES (2, 1, 'On waking up', '', 'الْحَمْدُ لِلَّهِ الَّذِي أَحْيَانَا بَعْدَ مَا أَمَاتَنَا وَإِلَيْهِ النُّشُورُ', 'Alhamdu lillahil-ladhi ahyana ba''da ma amatana wa ilaihin-nushur', 'All praise is for Allah who gave us life after He caused us to die (sleep), and to Him is the return.', 'Sahih al-Bukhari 6312', '');
INSERT INTO dua_details_en VALUES (3, 2, 'If you forgot Bismillah before eating', '', 'بِسْمِ اللَّهِ أَوَّلَهُ وَآخِرَهُ', 'Bismillahi awwalahu wa akhirahu', 'In the name of Allah, at its beginning and at its end.', 'Abu Dawud 3767; Tirmidhi 1858', '');
INSERT INTO dua_details_en VALUES (4, 2, 'After eating', 'The Prophet (peace be upon him) said: whoever eats food and then says this, his past sins are forgiven.', 'الْحَمْدُ لِلَّهِ الَّذِي أَطْعَمَنِي هَذَا وَرَزَقَنِيهِ مِنْ غَيْرِ حَوْلٍ مِنِّي وَلَا قُوَّةٍ', 'Alhamdu lillahil-ladhi at''amani hadha wa razaqanihi min ghairi hawlin minni wa la quwwah', 'All praise is for Allah who fed me this and provided it for me without any might or power from me.', 'Tirmidhi 3458', 'dua_after_eating');
INSERT INTO dua_details_en VALUES (5, 3, 'Leaving the house', 'It is said to the one who says it: you are guided, you are sufficed and you are protected, and the devil moves away from him.', 'بِسْمِ اللَّهِ تَوَكَّلْتُ عَلَى اللَّهِ وَلَا حَوْلَ وَلَا قُوَّةَ إِلَّا بِاللَّهِ', 'Bismillahi tawakkaltu ''alallahi wa la hawla wa la quwwata illa billah', 'In the name of Allah, I rely upon Allah, and there is no might and no power except by Allah.', 'Abu Dawud 5095; Tirmidhi 3426', '');
INSERT INTO dua_details_en VALUES (6, 4, 'Entering the mosque', '', 'اللَّهُمَّ افْتَحْ لِي أَبْوَابَ رَحْمَتِكَ', 'Allahummaftah li abwaba rahmatik', 'O Allah, open for me the doors of Your mercy.', 'Sahih Muslim 713', '');
INSERT INTO dua_details_en VALUES (7, 4, 'Leaving the mosque', '', 'اللَّهُمَّ إِنِّي أَسْأَلُكَ مِنْ فَضْلِكَ', 'Allahumma inni as''aluka min fadlik', 'O Allah, I ask You of Your bounty.', 'Sahih Muslim 713', '');

CREATE TABLE important_days (id INTEGER PRIMARY KEY, bn_title TEXT, bn_date_ar TEXT, bn_date_en TEXT, en_title TEXT, en_date_ar TEXT, en_date_en TEXT);
INSERT INTO important_days VALUES (1, 'শবে মেরাজ', '২৭ রজব ১৪৪৬', '২৮ জানুয়ারি ২০২৫', 'Shab-e-Miraj', '27 Rajab 1446', '28 January 2025');
INSERT INTO important_days VALUES (2, 'শবে বরাত', '১৫ শাবান ১৪৪৬', '১৫ ফেব্রুয়ারি ২০২৫', 'Shab-e-Barat', '15 Sha''ban 1446', '15 February 2025');
INSERT INTO important_days VALUES (3, 'রমজান শুরু', '১ রমজান ১৪৪৬', '২ মার্চ ২০২৫', 'First day of Ramadan', '1 Ramadan 1446', '2 March 2025');
INSERT INTO important_days VALUES (4, 'শবে কদর', '২৭ রমজান ১৪৪৬', '২৮ মার্চ ২০২৫', 'Laylat al-Qadr', '27 Ramadan 1446', '28 March 2025');
INSERT INTO important_days VALUES (5, 'ঈদুল ফিতর', '১ শাওয়াল ১৪৪৬', '৩১ মার্চ ২০২৫', 'Eid al-Fitr', '1 Shawwal 1446', '31 March 2025');
INSERT INTO important_days VALUES (6, 'ঈদুল আযহা', '১০ জিলহজ ১৪৪৬', '৭ জুন ২০২৫', 'Eid al-Adha', '10 Dhul Hijjah 1446', '7 June 2025');
INSERT INTO important_days VALUES (7, 'আশুরা', '১০ মুহাররম ১৪৪৭', '৬ জুলাই ২০২৫', 'Ashura', '10 Muharram 1447', '6 July 2025');

CREATE TABLE Division (division_id INTEGER PRIMARY KEY, division TEXT);
INSERT INTO Division VALUES (1, 'ঢাকা');
INSERT INTO Division VALUES (2, 'চট্টগ্রাম');
INSERT INTO Division VALUES (3, 'রাজশাহী');
INSERT INTO Division VALUES (4, 'খুলনা');
INSERT INTO Division VALUES (5, 'বরিশাল');
INSERT INTO Division VALUES (6, 'সিলেট');
INSERT INTO Division VALUES (7, 'রংপুর');
INSERT INTO Division VALUES (8, 'ময়মনসিংহ');

CREATE TABLE time (id INTEGER PRIMARY KEY, date TEXT, sahri TEXT, iftar TEXT);
INSERT INTO time VALUES (1, '2025-03-02', '5:04', '6:02');
INSERT INTO time VALUES (2, '2025-03-03', '5:03', '6:03');
INSERT INTO time VALUES (3, '2025-03-04', '5:02', '6:03');
INSERT INTO time VALUES (4, '2025-03-05', '5:01', '6:04');
INSERT INTO time VALUES (5, '2025-03-06', '5:00', '6:04');

CREATE TABLE district (id INTEGER PRIMARY KEY, city TEXT, sahri TEXT, iftar TEXT, plus_minus TEXT, division_id INTEGER);
INSERT INTO district VALUES (1, 'ঢাকা', '5:04', '6:02', '0', 1);
INSERT INTO district VALUES (2, 'নারায়ণগঞ্জ', '5:03', '6:01', '-1', 1);
INSERT INTO district VALUES (3, 'চট্টগ্রাম', '4:58', '5:56', '-6', 2);
INSERT INTO district VALUES (4, 'কক্সবাজার', '4:59', '5:57', '-5', 2);
INSERT INTO district VALUES (5, 'কুমিল্লা', '5:01', '5:59', '-3', 2);
INSERT INTO district VALUES (6, 'রাজশাহী', '5:11', '6:09', '+7', 3);
INSERT INTO district VALUES (7, 'খুলনা', '5:07', '6:05', '+3', 4);
INSERT INTO district VALUES (8, 'বরিশাল', '5:05', '6:03', '+1', 5);
INSERT INTO district VALUES (9, 'সিলেট', '4:58', '5:56', '-6', 6);
INSERT INTO district VALUES (10, 'রংপুর', '5:09', '6:07', '+5', 7);
INSERT INTO district VALUES (11, 'ময়মনসিংহ', '5:03', '6:01', '-1', 8);
INSERT INTO district VALUES (12, 'মানিকগঞ্জ', '', '', '', 1);

CREATE TABLE duas_ramadan (id INTEGER PRIMARY KEY, title TEXT, arabic TEXT, banglish TEXT, meaning TEXT, source TEXT, note TEXT, audio_url TEXT);
INSERT INTO duas_ramadan VALUES (1, 'রোজার নিয়ত', 'نَوَيْتُ أَنْ أَصُوْمَ غَدًا مِّنْ شَهْرِ رَمَضَانَ الْمُبَارَكِ فَرْضًا لَّكَ يَا اللهُ فَتَقَبَّلْ مِنِّي إِنَّكَ أَنْتَ السَّمِيْعُ الْعَلِيْمُ', 'নাওয়াইতু আন আসুমা গাদাম মিন শাহরি রামাদানাল মুবারাকি ফারদাল্লাকা ইয়া আল্লাহু ফাতাকাব্বাল মিন্নি ইন্নাকা আনতাস সামিউল আলিম', 'হে আল্লাহ! আমি আগামীকাল পবিত্র রমজানের ফরজ রোজা রাখার নিয়ত করলাম। অতএব তুমি আমার পক্ষ থেকে তা কবুল কর, নিশ্চয়ই তুমি সর্বশ্রোতা ও সর্বজ্ঞ।', '', 'নিয়ত অন্তরের সংকল্প; মুখে উচ্চারণ করা জরুরি নয়।', '');
INSERT INTO duas_ramadan VALUES (2, 'ইফতারের দোয়া', 'اَللَّهُمَّ لَكَ صُمْتُ وَعَلَى رِزْقِكَ أَفْطَرْتُ', 'আল্লাহুম্মা লাকা সুমতু ওয়া আলা রিযকিকা আফতারতু', 'হে আল্লাহ! আমি তোমারই জন্য রোজা রেখেছি এবং তোমারই দেওয়া রিজিক দিয়ে ইফতার করছি।', 'আবু দাউদ: ২৩৫৮', '', 'dua_iftar');
INSERT INTO duas_ramadan VALUES (3, 'ইফতারের পরের দোয়া', 'ذَهَبَ الظَّمَأُ وَابْتَلَّتِ الْعُرُوقُ وَثَبَتَ الْأَجْرُ إِنْ شَاءَ اللَّهُ', 'যাহাবায যামাউ ওয়াবতাল্লাতিল উরুকু ওয়া সাবাতাল আজরু ইনশাআল্লাহ', 'পিপাসা দূর হয়েছে, শিরা-উপশিরা সিক্ত হয়েছে এবং আল্লাহ চাহে তো প্রতিদান নির্ধারিত হয়েছে।', 'আবু দাউদ: ২৩৫৭', '', '');
INSERT INTO duas_ramadan VALUES (4, 'শবে কদরের দোয়া', 'اللَّهُمَّ إِنَّكَ عَفُوٌّ تُحِبُّ الْعَفْوَ فَاعْفُ عَنِّي', 'আল্লাহুম্মা ইন্নাকা আফুউন তুহিব্বুল আফওয়া ফা''ফু আন্নি', 'হে আল্লাহ! তুমি ক্ষমাশীল, ক্ষমা করতে ভালোবাসো; অতএব আমাকে ক্ষমা কর।', 'তিরমিযী: ৩৫১৩', 'আয়েশা (রা.) শবে কদরে কী বলবেন জানতে চাইলে রাসূলুল্লাহ (সা.) এই দোয়া শিখিয়ে দেন।', '');

-- Every language's translators, looked up by the language screen before a language's own database is open.
CREATE TABLE translator_detail (serial INTEGER PRIMARY KEY, lang_code TEXT, table_name TEXT, translator TEXT, language TEXT);
INSERT INTO translator_detail VALUES (1, 'bn', 'bnMuhi', 'মাওলানা মুহিউদ্দীন খান', 'বাংলা');
INSERT INTO translator_detail VALUES (2, 'bn', 'bnHoque', 'জহুরুল হক', 'বাংলা');
INSERT INTO translator_detail VALUES (3, 'en', 'en_shhint', 'English translation', 'English');

COMMIT;
