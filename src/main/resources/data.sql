-- ===== Sample reference data of com.mitatia.rgs.util.data.DataManager: regulator UKGC, skin SKN1 of
-- ===== operator NS1 (channel INT, integration modes XT1/XT2), currency GBP, slot game 1001 (software id
-- ===== 200-1001-001, pay model 1001) in Flash (legacy) and HTML (IXF), with four GBP denominations
INSERT INTO regulator (regulator_cd, cdn_enabled_ind, single_rtp, txn_delay_ind, delay) VALUES ('UKGC', 'N', 'N', 'N', 0);
INSERT INTO skin (skin_cd, operator_cd, regulator_cd, time_zone, log_level, transfer_entire_bal_ind, cashier_type_ind,
  native_rebuy_url, show_initial_cashier, default_buyin_amount, free_play_credit_amount, cdn_enabled_ind, single_rtp,
  excessive_session_ind, request_retries, request_time_out, auto_spin_ind, auto_spin_steps, auto_spin_v3_ind,
  lottery_try_mode_ind, logged_in_try_limitation_check_ind, anonymous_try_limitation_check_ind,
  max_allowed_logged_in_try_limitation, max_allowed_anonymous_try_limitation)
  VALUES ('SKN1', 'NS1', 'UKGC', 'Europe/London', 'INFO', 'N', 'H', 'http://127.0.0.1:8080/cashier', 'Y', 20.0, 1000.0,
  'N', 'N', 'Y', 3, 30, 'Y', '5,10,25,50', 'N', 'N', 'Y', 'Y', 50, 20);
INSERT INTO skin_channel (skin_cd, channel_cd) VALUES ('SKN1', 'INT');
INSERT INTO skin_integration_mode (skin_cd, channel_cd, integration_mode_cd) VALUES ('SKN1', 'INT', 'XT1');
INSERT INTO skin_integration_mode (skin_cd, channel_cd, integration_mode_cd) VALUES ('SKN1', 'INT', 'XT2');
INSERT INTO currency (currency_cd) VALUES ('GBP');
INSERT INTO skin_currency (skin_cd, currency_cd, award_cap_amt) VALUES ('SKN1', 'GBP', 250000.0);
INSERT INTO language (lang_cd) VALUES ('en');
INSERT INTO system_setting (def_language_code) VALUES ('en');
INSERT INTO technology_type (tech_cd, integration_type) VALUES ('FLSH', 'LEGACY');
INSERT INTO technology_type (tech_cd, integration_type) VALUES ('HTML', 'IXF');
INSERT INTO game (game_id, game_name, game_desc, game_type, game_family_cd, game_options, game_version, game_logic_version,
  jackpot_type, studio, prev_state_load_ind, game_width_pixels, game_height_pixels, meter_width_pixels, meter_height_pixels)
  VALUES (1001, 'Sample Slot', 'A five reel sample slot', 'SLOT', '1001', '', '1.0', '1.0', NULL, 'RGS', 'Y', 800, 600, 800, 40);
INSERT INTO paymodel (paymodel_id, game_id, software_id, paylines, hibet_hold_pct, lobet_hold_pct)
  VALUES (1001, 1001, '200-1001-001', '1:5:10:20', 4.0, 6.0);
INSERT INTO game_language (game_id, tech_cd, lang_cd) VALUES (1001, 'FLSH', 'en');
INSERT INTO game_language (game_id, tech_cd, lang_cd) VALUES (1001, 'HTML', 'en');
INSERT INTO game_presentation (skin_cd, channel_cd, pres_type_cd, tech_cd, game_id, enable_freespin, game_folder,
  game_width_pixels, game_height_pixels, meter_width_pixels, meter_height_pixels)
  VALUES ('SKN1', 'INT', 'STD', 'FLSH', 1001, 'Y', 'sampleslot', 800, 600, 800, 40);
INSERT INTO denom (denom_id, currency_cd, denom_amount) VALUES (1, 'GBP', 0.01);
INSERT INTO denom (denom_id, currency_cd, denom_amount) VALUES (2, 'GBP', 0.05);
INSERT INTO denom (denom_id, currency_cd, denom_amount) VALUES (3, 'GBP', 0.1);
INSERT INTO denom (denom_id, currency_cd, denom_amount) VALUES (4, 'GBP', 1.0);
INSERT INTO skin_game_denom (skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id, default_ind) VALUES ('SKN1', 'INT', 'STD', 1001, 1, 'N');
INSERT INTO skin_game_denom (skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id, default_ind) VALUES ('SKN1', 'INT', 'STD', 1001, 2, 'N');
INSERT INTO skin_game_denom (skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id, default_ind) VALUES ('SKN1', 'INT', 'STD', 1001, 3, 'Y');
INSERT INTO skin_game_denom (skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id, default_ind) VALUES ('SKN1', 'INT', 'STD', 1001, 4, 'N');
INSERT INTO min_bet (skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id, min_bet_amt, max_bet_amt) VALUES ('SKN1', 'INT', 'STD', 1001, 1, 0.01, 2.0);
INSERT INTO min_bet (skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id, min_bet_amt, max_bet_amt) VALUES ('SKN1', 'INT', 'STD', 1001, 2, 0.05, 10.0);
INSERT INTO min_bet (skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id, min_bet_amt, max_bet_amt) VALUES ('SKN1', 'INT', 'STD', 1001, 3, 0.1, 20.0);
INSERT INTO min_bet (skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id, min_bet_amt, max_bet_amt) VALUES ('SKN1', 'INT', 'STD', 1001, 4, 1.0, 100.0);
INSERT INTO bet_multiplier (bet_multiplier_id, skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id, bet_multiplier, default_ind) VALUES (1, 'SKN1', 'INT', 'STD', 1001, 3, 1, 'Y');
INSERT INTO bet_multiplier (bet_multiplier_id, skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id, bet_multiplier, default_ind) VALUES (2, 'SKN1', 'INT', 'STD', 1001, 3, 2, 'N');
INSERT INTO bet_multiplier (bet_multiplier_id, skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id, bet_multiplier, default_ind) VALUES (3, 'SKN1', 'INT', 'STD', 1001, 3, 5, 'N');
-- ===== end of DataManager sample data
-- ===== Sample data of the game manager: game play is enabled on the platform
INSERT INTO game_management_session (session_id, enable_game_play_ind, start_ts) VALUES (1, 'Y', TIMESTAMP '2024-01-01 00:00:00');
-- ===== end of game manager sample data
-- ===== Sample game data store: the definition of the game data table game_scenario and the
-- ===== scenarios of the sample slot 200-1001-001 (price point 1, English): three prize divisions, two each
INSERT INTO gds_table_def (table_name, column_name, column_type, column_seq) VALUES ('game_scenario', 'software_id', 'STRING', 1);
INSERT INTO gds_table_def (table_name, column_name, column_type, column_seq) VALUES ('game_scenario', 'price_point', 'INT', 2);
INSERT INTO gds_table_def (table_name, column_name, column_type, column_seq) VALUES ('game_scenario', 'language_code', 'STRING', 3);
INSERT INTO gds_table_def (table_name, column_name, column_type, column_seq) VALUES ('game_scenario', 'division', 'INT', 4);
INSERT INTO gds_table_def (table_name, column_name, column_type, column_seq) VALUES ('game_scenario', 'scenario_index', 'INT', 5);
INSERT INTO gds_table_def (table_name, column_name, column_type, column_seq) VALUES ('game_scenario', 'scenario', 'STRING', 6);
INSERT INTO gds_table_def (table_name, column_name, column_type, column_seq) VALUES ('game_scenario', 'prize_amount', 'DOUBLE', 7);
INSERT INTO game_scenario VALUES ('200-1001-001', 1, 'en', 1, 1, 'A|A|A|A|A', 500.0);
INSERT INTO game_scenario VALUES ('200-1001-001', 1, 'en', 1, 2, 'W|W|W|W|W', 500.0);
INSERT INTO game_scenario VALUES ('200-1001-001', 1, 'en', 2, 1, 'K|K|K|Q|J', 20.0);
INSERT INTO game_scenario VALUES ('200-1001-001', 1, 'en', 2, 2, 'Q|Q|Q|9|10', 20.0);
INSERT INTO game_scenario VALUES ('200-1001-001', 1, 'en', 3, 1, 'J|10|9|Q|K', 0.0);
INSERT INTO game_scenario VALUES ('200-1001-001', 1, 'en', 3, 2, '9|J|K|10|A', 0.0);
-- ===== end of game data store sample data
-- ===== Session methods: the players of skin SKN1 at the NS stand-in (operator NS1): player1
-- ===== (secure token tok1, 1000.00 GBP) and player2 (secure token tok2, expired)
INSERT INTO ns_player (ns_code, skin_code, unique_id, secure_token, token_expiry, currency_code, country_code, balance)
  VALUES ('NS1', 'SKN1', 'player1', 'tok1', NULL, 'GBP', 'GB', 1000.00);
INSERT INTO ns_player (ns_code, skin_code, unique_id, secure_token, token_expiry, currency_code, country_code, balance)
  VALUES ('NS1', 'SKN1', 'player2', 'tok2', TIMESTAMP '2024-01-01 00:00:00', 'GBP', 'GB', 50.00);
-- ===== end of session methods sample data
-- ===== Lottery: the instant lottery game 2001 (software id 200-2001-001, pay model 2001, ODE reveal
-- ===== 11 version 3) on skins LTE1 (ODE ESTE, lottery site 101, tickets bought) and LTN1 (ODE Nativa, site 102, in try
-- ===== mode: free tickets, kept unrevealed until the next play reveals them) of operator NS1, in
-- ===== HTML on INT/STD: denomination 0.01 GBP, tickets of 100 and 200 (bet multipliers; price = 0.01 x 100 x
-- ===== multiplier, in pence) on ODE grids 501/502 (LTE1) and 601/602 (LTN1); the skateboard console; the
-- ===== players player3 (tok3, LTE1) and player4 (tok4, LTN1) at the NS stand-in.
INSERT INTO skin (skin_cd, operator_cd, regulator_cd, time_zone, log_level, transfer_entire_bal_ind, cashier_type_ind,
  native_rebuy_url, show_initial_cashier, default_buyin_amount, cdn_enabled_ind, single_rtp, excessive_session_ind,
  request_retries, request_time_out, auto_spin_ind, auto_spin_v3_ind, lottery_try_mode_ind,
  logged_in_try_limitation_check_ind, anonymous_try_limitation_check_ind, lottery_phase_type, lottery_site_id)
  VALUES ('LTE1', 'NS1', 'UKGC', 'Europe/London', 'INFO', 'N', 'H', 'http://127.0.0.1:8080/cashier', 'N', 0, 'N', 'N',
  'N', 3, 30, 'N', 'N', 'N', 'N', 'N', 'SINGLE', 101);
INSERT INTO skin (skin_cd, operator_cd, regulator_cd, time_zone, log_level, transfer_entire_bal_ind, cashier_type_ind,
  native_rebuy_url, show_initial_cashier, default_buyin_amount, cdn_enabled_ind, single_rtp, excessive_session_ind,
  request_retries, request_time_out, auto_spin_ind, auto_spin_v3_ind, lottery_try_mode_ind,
  logged_in_try_limitation_check_ind, anonymous_try_limitation_check_ind, lottery_phase_type, lottery_site_id)
  VALUES ('LTN1', 'NS1', 'UKGC', 'Europe/London', 'INFO', 'N', 'H', 'http://127.0.0.1:8080/cashier', 'N', 0, 'N', 'N',
  'N', 3, 30, 'N', 'N', 'Y', 'N', 'N', 'SINGLE', 102);
INSERT INTO skin_channel (skin_cd, channel_cd) VALUES ('LTE1', 'INT');
INSERT INTO skin_channel (skin_cd, channel_cd) VALUES ('LTN1', 'INT');
INSERT INTO skin_integration_mode (skin_cd, channel_cd, integration_mode_cd) VALUES ('LTE1', 'INT', 'XT1');
INSERT INTO skin_integration_mode (skin_cd, channel_cd, integration_mode_cd) VALUES ('LTN1', 'INT', 'XT1');
INSERT INTO skin_currency (skin_cd, currency_cd, award_cap_amt) VALUES ('LTE1', 'GBP', 250000.0);
INSERT INTO skin_currency (skin_cd, currency_cd, award_cap_amt) VALUES ('LTN1', 'GBP', 250000.0);
INSERT INTO game (game_id, game_name, game_desc, game_type, game_family_cd, game_group, game_options, game_version,
  game_logic_version, skb_gateway_version, studio, organization_name, prev_state_load_ind, lottery_product_id, themes,
  default_spot, game_width_pixels, game_height_pixels, effective_date)
  VALUES (2001, 'Sample Instant', 'A nine symbol instant ticket', 'LOTTERY', '2001', 'INSTANT', '', '1.0', '1.0', '2.0',
  'RGS', 'Sample Lottery', 'N', 7, 'classic', 0, 960, 640, TIMESTAMP '2024-01-01 00:00:00');
INSERT INTO paymodel (paymodel_id, game_id, software_id, paylines, hibet_hold_pct, lobet_hold_pct, reveal_id, reveal_version_id)
  VALUES (2001, 2001, '200-2001-001', '', 40.0, 40.0, 11, 3);
INSERT INTO game_language (game_id, tech_cd, lang_cd) VALUES (2001, 'HTML', 'en');
INSERT INTO game_presentation (skin_cd, channel_cd, pres_type_cd, tech_cd, game_id, game_folder, asset_pack,
  game_width_pixels, game_height_pixels) VALUES ('LTE1', 'INT', 'STD', 'HTML', 2001, 'sampleinstant', 'instant', 960, 640);
INSERT INTO game_presentation (skin_cd, channel_cd, pres_type_cd, tech_cd, game_id, game_folder, asset_pack,
  game_width_pixels, game_height_pixels) VALUES ('LTN1', 'INT', 'STD', 'HTML', 2001, 'sampleinstant', 'instant', 960, 640);
INSERT INTO skin_game_denom (skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id, default_ind) VALUES ('LTE1', 'INT', 'STD', 2001, 1, 'Y');
INSERT INTO skin_game_denom (skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id, default_ind) VALUES ('LTN1', 'INT', 'STD', 2001, 1, 'Y');
INSERT INTO min_bet (skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id, min_bet_amt, max_bet_amt) VALUES ('LTE1', 'INT', 'STD', 2001, 1, 1.0, 2.0);
INSERT INTO min_bet (skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id, min_bet_amt, max_bet_amt) VALUES ('LTN1', 'INT', 'STD', 2001, 1, 1.0, 2.0);
INSERT INTO bet_multiplier (bet_multiplier_id, skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id, bet_multiplier, default_ind) VALUES (501, 'LTE1', 'INT', 'STD', 2001, 1, 100, 'Y');
INSERT INTO bet_multiplier (bet_multiplier_id, skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id, bet_multiplier, default_ind) VALUES (502, 'LTE1', 'INT', 'STD', 2001, 1, 200, 'N');
INSERT INTO bet_multiplier (bet_multiplier_id, skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id, bet_multiplier, default_ind) VALUES (601, 'LTN1', 'INT', 'STD', 2001, 1, 100, 'Y');
INSERT INTO bet_multiplier (bet_multiplier_id, skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id, bet_multiplier, default_ind) VALUES (602, 'LTN1', 'INT', 'STD', 2001, 1, 200, 'N');
INSERT INTO bet_multiplier_spot (bet_multiplier_id, spot, grid_id) VALUES (501, 0, 501);
INSERT INTO bet_multiplier_spot (bet_multiplier_id, spot, grid_id) VALUES (502, 0, 502);
INSERT INTO bet_multiplier_spot (bet_multiplier_id, spot, grid_id) VALUES (601, 0, 601);
INSERT INTO bet_multiplier_spot (bet_multiplier_id, spot, grid_id) VALUES (602, 0, 602);
INSERT INTO console (skin_cd, channel_cd, pres_type_cd, tech_cd, console_type_id, console_code, console_position_flg,
  console_url, lobby_url, console_width_pixels, console_height_pixels, gc_width_unit, gc_height_unit, resizable_ind,
  timeout, url_param_whitelist) VALUES ('LTE1', 'INT', 'STD', 'HTML', 3, 'SKATE', 'T', 'http://127.0.0.1:8080/console',
  'http://127.0.0.1:8080/lobby', 100, 40, 'PT', 'PX', 'N', 30, 'cashiertype, language');
INSERT INTO console (skin_cd, channel_cd, pres_type_cd, tech_cd, console_type_id, console_code, console_position_flg,
  console_url, lobby_url, console_width_pixels, console_height_pixels, gc_width_unit, gc_height_unit, resizable_ind,
  timeout, url_param_whitelist) VALUES ('LTN1', 'INT', 'STD', 'HTML', 3, 'SKATE', 'T', 'http://127.0.0.1:8080/console',
  'http://127.0.0.1:8080/lobby', 100, 40, 'PT', 'PX', 'N', 30, 'cashiertype, language');
INSERT INTO ns_player (ns_code, skin_code, unique_id, secure_token, token_expiry, currency_code, country_code, balance)
  VALUES ('NS1', 'LTE1', 'player3', 'tok3', NULL, 'GBP', 'GB', 100.00);
INSERT INTO ns_player (ns_code, skin_code, unique_id, secure_token, token_expiry, currency_code, country_code, balance)
  VALUES ('NS1', 'LTN1', 'player4', 'tok4', NULL, 'GBP', 'GB', 100.00);
-- ===== end of lottery sample data
-- ===== Game methods: two more players of skin SKN1 at the NS stand-in for the game methods: gamer1
-- ===== (secure token tokg1, 1000.00 GBP) and gamer2 (secure token tokg2, 1.00 GBP: too little for most bets)
INSERT INTO ns_player (ns_code, skin_code, unique_id, secure_token, token_expiry, currency_code, country_code, balance)
  VALUES ('NS1', 'SKN1', 'gamer1', 'tokg1', NULL, 'GBP', 'GB', 1000.00);
INSERT INTO ns_player (ns_code, skin_code, unique_id, secure_token, token_expiry, currency_code, country_code, balance)
  VALUES ('NS1', 'SKN1', 'gamer2', 'tokg2', NULL, 'GBP', 'GB', 1.00);
-- ===== end of game methods sample data
-- ===== Free play, free spins and MXT: the sample slot 1001 of skin SKN1 in play money (currency
-- ===== FPY, one denomination of 1.00, bets of 1 or 2 a line; the skin's free play credit is 1000.00); the mobile
-- ===== skin SKM1 of NS1 (channel MOB only, XT1: the MXT chains) with the GBP denomination 0.10; the NS players
-- ===== spinner1 (SKN1, free spins, token toks1) and mobile1 (SKM1, tokm1); the free spins of SKN1 are offered
INSERT INTO currency (currency_cd) VALUES ('FPY');
INSERT INTO skin_currency (skin_cd, currency_cd, award_cap_amt) VALUES ('SKN1', 'FPY', 250000.0);
INSERT INTO denom (denom_id, currency_cd, denom_amount) VALUES (101, 'FPY', 1.0);
INSERT INTO skin_game_denom (skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id, default_ind) VALUES ('SKN1', 'INT', 'STD', 1001, 101, 'Y');
INSERT INTO min_bet (skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id, min_bet_amt, max_bet_amt) VALUES ('SKN1', 'INT', 'STD', 1001, 101, 1.0, 100.0);
INSERT INTO bet_multiplier (bet_multiplier_id, skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id, bet_multiplier, default_ind) VALUES (101, 'SKN1', 'INT', 'STD', 1001, 101, 1, 'Y');
INSERT INTO bet_multiplier (bet_multiplier_id, skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id, bet_multiplier, default_ind) VALUES (102, 'SKN1', 'INT', 'STD', 1001, 101, 2, 'N');
INSERT INTO skin (skin_cd, operator_cd, regulator_cd, time_zone, log_level, transfer_entire_bal_ind, cashier_type_ind,
  native_rebuy_url, show_initial_cashier, default_buyin_amount, free_play_credit_amount, cdn_enabled_ind, single_rtp,
  excessive_session_ind, request_retries, request_time_out, auto_spin_ind, auto_spin_v3_ind, lottery_try_mode_ind,
  logged_in_try_limitation_check_ind, anonymous_try_limitation_check_ind)
  VALUES ('SKM1', 'NS1', 'UKGC', 'Europe/London', 'INFO', 'N', 'H', 'http://127.0.0.1:8080/cashier', 'N', 20.0, 0,
  'N', 'N', 'N', 3, 30, 'N', 'N', 'N', 'N', 'N');
INSERT INTO skin_channel (skin_cd, channel_cd) VALUES ('SKM1', 'MOB');
INSERT INTO skin_integration_mode (skin_cd, channel_cd, integration_mode_cd) VALUES ('SKM1', 'MOB', 'XT1');
INSERT INTO skin_currency (skin_cd, currency_cd, award_cap_amt) VALUES ('SKM1', 'GBP', 250000.0);
INSERT INTO game_presentation (skin_cd, channel_cd, pres_type_cd, tech_cd, game_id, enable_freespin, game_folder,
  game_width_pixels, game_height_pixels, meter_width_pixels, meter_height_pixels)
  VALUES ('SKM1', 'MOB', 'STD', 'FLSH', 1001, 'N', 'sampleslot', 400, 300, 400, 20);
INSERT INTO skin_game_denom (skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id, default_ind) VALUES ('SKM1', 'MOB', 'STD', 1001, 3, 'Y');
INSERT INTO min_bet (skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id, min_bet_amt, max_bet_amt) VALUES ('SKM1', 'MOB', 'STD', 1001, 3, 0.1, 20.0);
INSERT INTO bet_multiplier (bet_multiplier_id, skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id, bet_multiplier, default_ind) VALUES (111, 'SKM1', 'MOB', 'STD', 1001, 3, 1, 'Y');
INSERT INTO ns_player (ns_code, skin_code, unique_id, secure_token, token_expiry, currency_code, country_code, balance)
  VALUES ('NS1', 'SKN1', 'spinner1', 'toks1', NULL, 'GBP', 'GB', 500.00);
INSERT INTO ns_player (ns_code, skin_code, unique_id, secure_token, token_expiry, currency_code, country_code, balance)
  VALUES ('NS1', 'SKM1', 'mobile1', 'tokm1', NULL, 'GBP', 'GB', 500.00);
UPDATE skin SET pfs_version = 'OFFER_FREESPIN' WHERE skin_cd = 'SKN1';
-- ===== end of free play, free spins and MXT sample data
-- ===== Free play lottery: the instant lottery game 2001 of skin LTE1 in play money (FPY denomination 0.01, tickets of
-- ===== 100 on ODE grid 503)
INSERT INTO skin_currency (skin_cd, currency_cd, award_cap_amt) VALUES ('LTE1', 'FPY', 250000.0);
INSERT INTO denom (denom_id, currency_cd, denom_amount) VALUES (102, 'FPY', 0.01);
INSERT INTO skin_game_denom (skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id, default_ind) VALUES ('LTE1', 'INT', 'STD', 2001, 102, 'Y');
INSERT INTO min_bet (skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id, min_bet_amt, max_bet_amt) VALUES ('LTE1', 'INT', 'STD', 2001, 102, 1.0, 1.0);
INSERT INTO bet_multiplier (bet_multiplier_id, skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id, bet_multiplier, default_ind) VALUES (503, 'LTE1', 'INT', 'STD', 2001, 102, 100, 'Y');
INSERT INTO bet_multiplier_spot (bet_multiplier_id, spot, grid_id) VALUES (503, 0, 503);
-- ===== end of free play lottery sample data
