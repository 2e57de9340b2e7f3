-- Registration of the sample game 2002 "Lucky Free Slot" (software id 200-2002-001) for the game registration
-- and game menu tools (GameRegManager, GameMenuWriter; see README "Command-line tools"): skin REG1 of operator
-- NS2 on channel INT, presentation STD in Flash, a GBP denomination (0.10, smallest bet 0.20) and a free play
-- one (FPY 1.00), and the player reguser. Run on the database of schema.sql and data.sql (regulator UKGC,
-- technology FLSH, denomination 3 = GBP 0.10); MERGE makes it safe to run again.
MERGE INTO skin (skin_cd, operator_cd, regulator_cd) KEY (skin_cd) VALUES ('REG1', 'NS2', 'UKGC');
MERGE INTO skin_channel (skin_cd, channel_cd) KEY (skin_cd, channel_cd) VALUES ('REG1', 'INT');
MERGE INTO currency (currency_cd) KEY (currency_cd) VALUES ('FPY');
MERGE INTO game (game_id, game_name, game_type, game_family_cd, game_width_pixels, game_height_pixels,
  meter_width_pixels, meter_height_pixels) KEY (game_id) VALUES (2002, 'Lucky Free Slot', 'SLOT', '2002', 800, 600, 800, 40);
MERGE INTO paymodel (paymodel_id, game_id, software_id) KEY (paymodel_id) VALUES (2002, 2002, '200-2002-001');
MERGE INTO game_presentation (skin_cd, channel_cd, pres_type_cd, tech_cd, game_id, game_width_pixels, game_height_pixels,
  meter_width_pixels, meter_height_pixels) KEY (skin_cd, channel_cd, pres_type_cd, tech_cd, game_id)
  VALUES ('REG1', 'INT', 'STD', 'FLSH', 2002, 800, 600, 800, 40);
MERGE INTO denom (denom_id, currency_cd, denom_amount) KEY (denom_id) VALUES (90, 'FPY', 1.0);
MERGE INTO skin_game_denom (skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id, default_ind)
  KEY (skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id) VALUES ('REG1', 'INT', 'STD', 2002, 3, 'Y');
MERGE INTO skin_game_denom (skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id, default_ind)
  KEY (skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id) VALUES ('REG1', 'INT', 'STD', 2002, 90, 'N');
MERGE INTO min_bet (skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id, min_bet_amt, max_bet_amt)
  KEY (skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id, min_bet_amt) VALUES ('REG1', 'INT', 'STD', 2002, 3, 0.2, 20.0);
MERGE INTO player (player_id, skin_code, unique_id, upper_unique_id, country_code, currency_code, language_code, create_ts)
  KEY (player_id) VALUES (9001, 'REG1', 'reguser', 'REGUSER', 'GB', 'GBP', 'en', CURRENT_TIMESTAMP);
