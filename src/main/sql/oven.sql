-- The recipe database that DbManager copies from the asset data/oven.ogg (db_ver 29).
-- Rebuild it with: rm -f assets/data/oven.ogg && sqlite3 assets/data/oven.ogg < src/main/sql/oven.sql
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

-- Oven recipes. main_food, sub_food and season_food hold one ingredient a line; cook_id names
-- the asset recipe/<cook_id> that is sent to the oven when wifi is Y.
CREATE TABLE Main (code INTEGER PRIMARY KEY, name TEXT, food TEXT, theme INTEGER, main_food TEXT,
  sub_food TEXT, thumbnail TEXT, picture TEXT, tip TEXT, season_food TEXT, calorie TEXT, model TEXT,
  wifi TEXT, servings TEXT, preparation_time TEXT, cook_time TEXT, courses TEXT, cuisine TEXT,
  main_ingredients TEXT, prep_time TEXT, cook_id TEXT);
INSERT INTO Main VALUES (1, 'Roast Beef', 'beef', 1, '2 lb beef roast' || char(10) || '4 carrots', '1 onion',
  'Roast_Beef.png', 'roast_beef.jpg', 'Rest the roast for 10 minutes before slicing.', 'salt' || char(10) || 'black pepper',
  '450 kcal', 'FE1847AS', 'Y', '4', '15 min', '60', 'Main dish', 'American', 'beef', '1 hour', '1');
INSERT INTO Main VALUES (2, 'Chicken Parmesan', 'chicken', 1, '2 chicken breasts' || char(10) || '1 cup tomato sauce',
  '1/2 cup mozzarella', 'Chicken_Parmesan.png', 'chicken_parmesan.jpg', 'Pound the breasts to an even thickness.', 'basil',
  '520 kcal', 'FE1847AS', 'Y', '2', '10 min', '25', 'Main dish', 'Italian', 'chicken', '30 min', '2');
INSERT INTO Main VALUES (3, 'Garlic Pork Chops', 'pork', 1, '4 pork chops' || char(10) || '4 cloves garlic',
  '2 tbsp soy sauce', 'Garlic_Pork_Chops.png', 'garlic_pork_chops.jpg', 'Pat the chops dry for a better crust.', 'ginger',
  '380 kcal', 'FE1847AS', 'N', '4', '10 min', '20', 'Main dish', 'Asian', 'pork', '30 min', '3');
INSERT INTO Main VALUES (4, 'Baked Salmon', 'fish', 1, '4 salmon fillets' || char(10) || '1 lemon',
  '2 tbsp butter', 'Baked_Salmon.png', 'baked_salmon.jpg', 'The fish is done when it flakes with a fork.', 'dill',
  '340 kcal', 'FE1847AS', 'Y', '4', '5 min', '15', 'Appetizer', 'American', 'fish', '30 min', '4');
INSERT INTO Main VALUES (5, 'Roasted Vegetables', 'vegetables', 1, '2 zucchini' || char(10) || '2 bell peppers',
  '3 tbsp olive oil', 'Roasted_Vegetables.png', 'roasted_vegetables.jpg', 'Cut the pieces the same size so they cook evenly.', 'oregano',
  '180 kcal', 'FE1847AS', 'Y', '4', '15 min', '40', 'Appetizer', 'Italian', 'vegetables', '1 hour', '5');
INSERT INTO Main VALUES (6, 'Apple Crisp', 'fruit', 1, '6 apples' || char(10) || '1 cup oats',
  '1/2 cup brown sugar', 'Apple_Crisp.png', 'apple_crisp.jpg', 'Serve warm with ice cream.', 'cinnamon',
  '310 kcal', 'FE1847AS', 'Y', '6', '20 min', '45', 'Dessert', 'American', 'apples', '1 hour', '6');

CREATE TABLE Step (_id INTEGER PRIMARY KEY, code INTEGER, step INTEGER, step_pic TEXT, explain TEXT, model TEXT, wifi TEXT);
INSERT INTO Step (code, step, step_pic, explain, model, wifi) VALUES
  (1, 1, 'roast_beef_1.jpg', 'Season the roast and set it on the rack with the carrots.', 'FE1847AS', 'Y'),
  (1, 2, 'roast_beef_2.jpg', 'Roast at 350 F for 60 minutes.', 'FE1847AS', 'Y'),
  (2, 1, 'chicken_parmesan_1.jpg', 'Top the chicken with the sauce and the cheese.', 'FE1847AS', 'Y'),
  (2, 2, 'chicken_parmesan_2.jpg', 'Bake at 375 F for 25 minutes.', 'FE1847AS', 'Y'),
  (3, 1, 'garlic_pork_chops_1.jpg', 'Rub the chops with garlic and soy sauce.', 'FE1847AS', 'N'),
  (3, 2, 'garlic_pork_chops_2.jpg', 'Broil for 10 minutes a side.', 'FE1847AS', 'N'),
  (4, 1, 'baked_salmon_1.jpg', 'Lay the fillets on a tray with butter and lemon.', 'FE1847AS', 'Y'),
  (4, 2, 'baked_salmon_2.jpg', 'Bake at 400 F for 15 minutes.', 'FE1847AS', 'Y'),
  (5, 1, 'roasted_vegetables_1.jpg', 'Toss the vegetables with the oil.', 'FE1847AS', 'Y'),
  (5, 2, 'roasted_vegetables_2.jpg', 'Convection roast at 425 F for 40 minutes.', 'FE1847AS', 'Y'),
  (6, 1, 'apple_crisp_1.jpg', 'Slice the apples and cover them with the oats and sugar.', 'FE1847AS', 'Y'),
  (6, 2, 'apple_crisp_2.jpg', 'Bake at 350 F for 45 minutes.', 'FE1847AS', 'Y');

CREATE TABLE Model (bunch TEXT, product TEXT, wifi TEXT);
INSERT INTO Model VALUES ('FE1847AS', 'LG Smart Range', 'Y');

CREATE TABLE Frequency (_id INTEGER PRIMARY KEY, name TEXT, frequency INTEGER);
INSERT INTO Frequency (name, frequency) VALUES ('Others|milk', 3), ('Others|eggs', 2), ('Others|butter', 1);

CREATE TABLE Grocery (_id INTEGER PRIMARY KEY, name TEXT, purchase INTEGER);

CREATE TABLE Diagnosis (_id INTEGER PRIMARY KEY, date TEXT, type INTEGER, result_1 INTEGER, result_2 INTEGER,
  result_3 INTEGER, result_4 INTEGER);

-- Row n holds the texts for finding n of the diagnosis library.
CREATE TABLE Diagnosis_data (_id INTEGER PRIMARY KEY, result TEXT, result_tab TEXT, result_detail TEXT, solution TEXT);
INSERT INTO Diagnosis_data VALUES
  (1, 'Oven temperature sensor', 'Sensor', 'The oven temperature sensor reads out of range.', 'Unplug the range for 5 minutes, then try again. Call service if it returns.'),
  (2, 'Heating element', 'Element', 'The bake element heats slowly.', 'Run a preheat to 350 F. Call service if it takes over 15 minutes.'),
  (3, 'Door lock', 'Door', 'The door lock did not confirm its position.', 'Close the door firmly and clear anything caught in it.'),
  (4, 'Convection fan', 'Fan', 'The convection fan turns slowly.', 'Check that nothing blocks the fan cover.'),
  (5, 'Cooling fan', 'Cooling', 'The cooling fan did not start.', 'Keep the vents at the top of the range clear.'),
  (6, 'Control panel key', 'Keys', 'A key on the control panel stays pressed.', 'Clean the panel with a damp cloth and let it dry.'),
  (7, 'Wi-Fi module', 'Wi-Fi', 'The Wi-Fi module lost its connection.', 'Register the oven on the home Wi-Fi again.'),
  (8, 'Broil element', 'Broil', 'The broil element heats slowly.', 'Run broil for 5 minutes. Call service if it stays dark.'),
  (9, 'Power supply', 'Power', 'The supply voltage is low.', 'Plug the range into its own outlet.');

-- Reference recipes; their ingredient lines (Major, Minor) are bulleted with '- '.
CREATE TABLE recipe (_id INTEGER PRIMARY KEY, RecipeName TEXT, Course TEXT, CourseCode TEXT, Cuisine TEXT,
  CuisineCode TEXT, TotalTime TEXT, PrepTime TEXT, CookTime TEXT, Serves TEXT, "Desc" TEXT, FoodB TEXT,
  Major TEXT, Minor TEXT, FoodP TEXT, favorite INTEGER DEFAULT 0);
INSERT INTO recipe VALUES (1, 'Pot Roast Dinner', 'Dinner', 'D', 'American', 'AM', '200', '20', '180', '6',
  'Slow-roasted beef with vegetables.', 'beef', '- 3 lb chuck roast' || char(10) || '- 4 carrots' || char(10) || '- 2 onions',
  '- 1 tsp salt' || char(10) || '- 1/2 tsp pepper', 'Brown the roast, add the vegetables and roast covered until tender.', 0);
INSERT INTO recipe VALUES (2, 'Herb Roast Chicken', 'Dinner', 'D', 'French', 'FR', '90', '15', '75', '4',
  'A whole chicken roasted with herbs.', 'chicken', '- 1 whole chicken' || char(10) || '- 1 lemon',
  '- 2 tbsp thyme' || char(10) || '- 2 tbsp butter', 'Rub the chicken with butter and herbs and roast until golden.', 0);
INSERT INTO recipe VALUES (3, 'Banana Bread', 'Baking', 'B', 'American', 'AM', '75', '15', '60', '8',
  'Moist bread from ripe bananas.', 'flour', '- 3 ripe bananas' || char(10) || '- 2 cups flour',
  '- 1 tsp baking soda' || char(10) || '- 1/2 cup sugar', 'Mash the bananas, fold in the rest and bake in a loaf pan.', 0);
INSERT INTO recipe VALUES (4, 'Blueberry Muffins', 'Baking', 'B', 'American', 'AM', '40', '15', '25', '12',
  'Muffins full of berries.', 'flour', '- 2 cups blueberries' || char(10) || '- 2 cups flour',
  '- 2 eggs' || char(10) || '- 1 cup milk', 'Fill the muffin cups two-thirds full and bake until golden.', 0);
