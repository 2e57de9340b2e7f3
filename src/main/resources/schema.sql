-- ===== Reference data served by com.mitatia.rgs.util.data.DataManager: regulators, skins, games,
-- ===== pay models, presentations, currencies, denominations, bets, languages, consoles, jackpot bands
CREATE TABLE IF NOT EXISTS regulator (
  regulator_cd VARCHAR(20) PRIMARY KEY,
  cdn_enabled_ind CHAR(1),
  single_rtp CHAR(1),
  txn_delay_ind CHAR(1),
  delay INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS skin (
  skin_cd VARCHAR(20) PRIMARY KEY,
  operator_cd VARCHAR(20) NOT NULL,
  regulator_cd VARCHAR(20),
  time_zone VARCHAR(50),
  log_level VARCHAR(10),
  transfer_entire_bal_ind CHAR(1),
  cashier_type_ind VARCHAR(2),
  native_rebuy_url VARCHAR(500),
  show_initial_cashier CHAR(1),
  default_buyin_amount DOUBLE DEFAULT 0,
  free_play_credit_amount DOUBLE DEFAULT 0,
  cdn_enabled_ind CHAR(1),
  single_rtp CHAR(1),
  excessive_session_ind CHAR(1),
  pfs_version VARCHAR(30),
  reality_check_action_type VARCHAR(30),
  request_retries INT DEFAULT 0,
  request_time_out INT DEFAULT 0,
  auto_spin_ind CHAR(1),
  auto_spin_steps VARCHAR(100),
  auto_spin_v3_ind CHAR(1),
  auto_spin_v3_loss_limit_ind CHAR(1),
  auto_spin_v3_loss_limit INT,
  auto_spin_v3_win_limit_ind CHAR(1),
  auto_spin_v3_win_limit INT,
  lottery_try_mode_ind CHAR(1),
  logged_in_try_limitation_check_ind CHAR(1),
  anonymous_try_limitation_check_ind CHAR(1),
  max_allowed_logged_in_try_limitation INT DEFAULT 0,
  max_allowed_anonymous_try_limitation INT DEFAULT 0,
  lottery_gip_redirection VARCHAR(500),
  lottery_phase_type VARCHAR(20),
  lottery_site_id INT
);
CREATE TABLE IF NOT EXISTS skin_channel (
  skin_cd VARCHAR(20) NOT NULL,
  channel_cd VARCHAR(10) NOT NULL,
  PRIMARY KEY (skin_cd, channel_cd)
);
CREATE TABLE IF NOT EXISTS skin_integration_mode (
  skin_cd VARCHAR(20) NOT NULL,
  channel_cd VARCHAR(10) NOT NULL,
  integration_mode_cd VARCHAR(10) NOT NULL,
  PRIMARY KEY (skin_cd, channel_cd, integration_mode_cd)
);
CREATE TABLE IF NOT EXISTS game (
  game_id INT PRIMARY KEY,
  game_name VARCHAR(100) NOT NULL,
  game_desc VARCHAR(500),
  game_type VARCHAR(20),
  game_family_cd VARCHAR(20),
  game_group VARCHAR(100),
  game_options VARCHAR(200),
  game_version VARCHAR(20),
  game_logic_version VARCHAR(20),
  skb_gateway_version VARCHAR(20),
  jackpot_type VARCHAR(20),
  studio VARCHAR(50),
  organization_name VARCHAR(100),
  prev_state_load_ind CHAR(1) DEFAULT 'N',
  lottery_product_id INT DEFAULT 0,
  lottery_game_status VARCHAR(20),
  themes VARCHAR(200),
  default_spot BIGINT DEFAULT 0,
  game_width_pixels INT DEFAULT 0,
  game_height_pixels INT DEFAULT 0,
  meter_width_pixels INT DEFAULT 0,
  meter_height_pixels INT DEFAULT 0,
  effective_date TIMESTAMP
);
CREATE TABLE IF NOT EXISTS paymodel (
  paymodel_id INT PRIMARY KEY,
  game_id INT NOT NULL,
  software_id VARCHAR(30) NOT NULL UNIQUE,
  paylines VARCHAR(100),
  hibet_hold_pct DOUBLE DEFAULT 0,
  lobet_hold_pct DOUBLE DEFAULT 0,
  reveal_id INT DEFAULT 0,
  reveal_version_id INT DEFAULT 0
);
-- games blocked by a regulator on a channel
CREATE TABLE IF NOT EXISTS regulator_game_block (
  regulator_cd VARCHAR(20) NOT NULL,
  channel_cd VARCHAR(10) NOT NULL,
  game_id INT NOT NULL,
  PRIMARY KEY (regulator_cd, channel_cd, game_id)
);
CREATE TABLE IF NOT EXISTS technology_type (
  tech_cd VARCHAR(10) PRIMARY KEY,
  integration_type VARCHAR(10) NOT NULL
);
-- a game enabled for a skin, channel and presentation type in a technology
CREATE TABLE IF NOT EXISTS game_presentation (
  skin_cd VARCHAR(20) NOT NULL,
  channel_cd VARCHAR(10) NOT NULL,
  pres_type_cd VARCHAR(10) NOT NULL,
  tech_cd VARCHAR(10) NOT NULL,
  game_id INT NOT NULL,
  enable_freespin CHAR(1),
  game_folder VARCHAR(200),
  asset_pack VARCHAR(200),
  game_width_pixels INT DEFAULT 0,
  game_height_pixels INT DEFAULT 0,
  meter_width_pixels INT DEFAULT 0,
  meter_height_pixels INT DEFAULT 0,
  effective_date TIMESTAMP,
  PRIMARY KEY (skin_cd, channel_cd, pres_type_cd, tech_cd, game_id)
);
CREATE TABLE IF NOT EXISTS currency (
  currency_cd VARCHAR(3) PRIMARY KEY
);
CREATE TABLE IF NOT EXISTS skin_currency (
  skin_cd VARCHAR(20) NOT NULL,
  currency_cd VARCHAR(3) NOT NULL,
  award_cap_amt DOUBLE DEFAULT 0,
  PRIMARY KEY (skin_cd, currency_cd)
);
CREATE TABLE IF NOT EXISTS denom (
  denom_id INT PRIMARY KEY,
  currency_cd VARCHAR(3) NOT NULL,
  denom_amount DOUBLE NOT NULL
);
-- a denomination enabled for a skin, channel, presentation type and pay model
CREATE TABLE IF NOT EXISTS skin_game_denom (
  skin_cd VARCHAR(20) NOT NULL,
  channel_cd VARCHAR(10) NOT NULL,
  pres_type_cd VARCHAR(10) NOT NULL,
  paymodel_id INT NOT NULL,
  denom_id INT NOT NULL,
  default_ind CHAR(1) DEFAULT 'N',
  PRIMARY KEY (skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id)
);
CREATE TABLE IF NOT EXISTS min_bet (
  skin_cd VARCHAR(20) NOT NULL,
  channel_cd VARCHAR(10) NOT NULL,
  pres_type_cd VARCHAR(10) NOT NULL,
  paymodel_id INT NOT NULL,
  denom_id INT NOT NULL,
  min_bet_amt DOUBLE NOT NULL,
  max_bet_amt DOUBLE DEFAULT 0,
  min_side_bet_amt DOUBLE DEFAULT 0,
  max_side_bet_amt DOUBLE DEFAULT 0,
  PRIMARY KEY (skin_cd, channel_cd, pres_type_cd, paymodel_id, denom_id, min_bet_amt)
);
CREATE TABLE IF NOT EXISTS bet_multiplier (
  bet_multiplier_id INT PRIMARY KEY,
  skin_cd VARCHAR(20) NOT NULL,
  channel_cd VARCHAR(10) NOT NULL,
  pres_type_cd VARCHAR(10) NOT NULL,
  paymodel_id INT NOT NULL,
  denom_id INT NOT NULL,
  bet_multiplier INT NOT NULL,
  default_ind CHAR(1) DEFAULT 'N'
);
CREATE TABLE IF NOT EXISTS bet_multiplier_spot (
  bet_multiplier_id INT NOT NULL,
  spot INT NOT NULL,
  grid_id INT NOT NULL,
  PRIMARY KEY (bet_multiplier_id, spot)
);
CREATE TABLE IF NOT EXISTS language (
  lang_cd VARCHAR(10) PRIMARY KEY
);
CREATE TABLE IF NOT EXISTS game_language (
  game_id INT NOT NULL,
  tech_cd VARCHAR(10) NOT NULL,
  lang_cd VARCHAR(10) NOT NULL,
  PRIMARY KEY (game_id, tech_cd, lang_cd)
);
CREATE TABLE IF NOT EXISTS system_setting (
  def_language_code VARCHAR(10)
);
CREATE TABLE IF NOT EXISTS console (
  skin_cd VARCHAR(20) NOT NULL,
  channel_cd VARCHAR(10) NOT NULL,
  pres_type_cd VARCHAR(10) NOT NULL,
  tech_cd VARCHAR(10) NOT NULL,
  console_type_id INT NOT NULL,
  console_code VARCHAR(20) NOT NULL,
  console_position_flg VARCHAR(2),
  console_url VARCHAR(500),
  lobby_url VARCHAR(500),
  console_width_pixels INT DEFAULT 0,
  console_height_pixels INT DEFAULT 0,
  gc_width_unit VARCHAR(2),
  gc_height_unit VARCHAR(2),
  resizable_ind CHAR(1),
  timeout INT DEFAULT 0,
  url_param_whitelist VARCHAR(500),
  console_time_stamp TIMESTAMP
);
CREATE TABLE IF NOT EXISTS jackpot_group (
  skin_cd VARCHAR(20) NOT NULL,
  channel_cd VARCHAR(10) NOT NULL,
  pres_type_cd VARCHAR(10) NOT NULL,
  paymodel_id INT NOT NULL,
  denom_id INT NOT NULL,
  group_instance_id VARCHAR(50) NOT NULL
);
CREATE TABLE IF NOT EXISTS jackpot_band (
  bet_multiplier_id INT PRIMARY KEY,
  band_instance_id VARCHAR(50) NOT NULL
);
CREATE TABLE IF NOT EXISTS total_bet (
  skin_cd VARCHAR(20) NOT NULL,
  channel_cd VARCHAR(10) NOT NULL,
  pres_type_cd VARCHAR(10) NOT NULL,
  paymodel_id INT NOT NULL,
  currency_cd VARCHAR(3) NOT NULL,
  total_bet BIGINT NOT NULL,
  band_instance_id VARCHAR(50) NOT NULL
);
CREATE TABLE IF NOT EXISTS additional_game_info (
  player_id BIGINT NOT NULL,
  game_id INT NOT NULL,
  game_info CLOB,
  create_ts TIMESTAMP NOT NULL
);
-- ===== end of DataManager tables
-- ===== Players, player sessions and free play counts: UserInfoDAO, PlayerTxnDAO, GameTxDAO,
-- ===== GameManagementSessionDAO
CREATE SEQUENCE IF NOT EXISTS player_seq START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS player_session_seq START WITH 1000;
CREATE TABLE IF NOT EXISTS player (
  player_id BIGINT PRIMARY KEY,
  skin_code VARCHAR(20) NOT NULL,
  unique_id VARCHAR(100) NOT NULL,
  upper_unique_id VARCHAR(100) NOT NULL,
  country_code VARCHAR(10),
  currency_code VARCHAR(3),
  language_code VARCHAR(10),
  create_ts TIMESTAMP NOT NULL,
  update_ts TIMESTAMP,
  UNIQUE (upper_unique_id, skin_code)
);
-- status_flag: SessionStatus (A active, P pending, F failed, O overwritten, T timed out)
CREATE TABLE IF NOT EXISTS player_session (
  session_id INT PRIMARY KEY,
  player_id BIGINT NOT NULL,
  status_flag CHAR(1) NOT NULL,
  create_ts TIMESTAMP NOT NULL,
  end_ts TIMESTAMP,
  last_activity_ts TIMESTAMP,
  ip_address VARCHAR(50),
  app_session_id VARCHAR(100),
  secure_token VARCHAR(200),
  denom_id INT,
  game_id INT,
  stake_limit DOUBLE,
  loss_limit DOUBLE,
  authorization_id INT,
  partition_date TIMESTAMP,
  loss_limit_expiration TIMESTAMP,
  terminal_id VARCHAR(50),
  language_code VARCHAR(10),
  software_id VARCHAR(30),
  channel_code VARCHAR(10),
  integration_mode VARCHAR(10),
  presentation_type VARCHAR(10),
  spin_type CHAR(1),
  freespin_lines INT,
  freespin_bet_per_line DOUBLE,
  freespin_token_id VARCHAR(50),
  technology VARCHAR(10),
  balance DOUBLE
);
CREATE INDEX IF NOT EXISTS player_session_player_ix ON player_session (player_id, status_flag);
-- free (play money) game transactions counted by skin, game, software and day
CREATE TABLE IF NOT EXISTS free_play_game_tx (
  game_id INT NOT NULL,
  skin_code VARCHAR(20) NOT NULL,
  software_code VARCHAR(30) NOT NULL,
  start_date TIMESTAMP NOT NULL,
  end_date TIMESTAMP NOT NULL,
  play_count INT NOT NULL,
  PRIMARY KEY (skin_code, game_id, software_code, start_date)
);
-- the latest game management session sets whether game play is enabled (Y) or not (N)
CREATE TABLE IF NOT EXISTS game_management_session (
  session_id INT PRIMARY KEY,
  enable_game_play_ind CHAR(1) NOT NULL,
  start_ts TIMESTAMP NOT NULL
);
-- ===== end of players, player sessions and free play counts
-- ===== Game transactions and their outcomes: read by the queries of outcomequeries.xml
-- ===== (JDBCOutcomeProcessor); outcome_xml holds one state's outcome as compact text or XML
CREATE TABLE IF NOT EXISTS game_txn (
  game_txn_id BIGINT PRIMARY KEY,
  skin_cd VARCHAR(20) NOT NULL,
  game_id INT NOT NULL,
  denom_id INT,
  txn_ts TIMESTAMP NOT NULL
);
CREATE TABLE IF NOT EXISTS game_txn_outcome (
  game_txn_id BIGINT NOT NULL,
  state_seq INT NOT NULL,
  outcome_xml CLOB,
  PRIMARY KEY (game_txn_id, state_seq)
);
-- ===== end of outcome tables
-- ===== The player session of a game transaction: PlayerTxnDAO counts the try mode transactions
-- ===== of the sessions of a player or an address
ALTER TABLE game_txn ADD COLUMN IF NOT EXISTS session_id INT;
-- ===== end of the player session of a game transaction
-- ===== Game data store: GameDataStoreManager. GDS_TABLE_DEF defines each game data table that the
-- ===== games read through GameDataStoreProxy: its columns in order and their types (STRING, INT, LONG, FLOAT,
-- ===== DOUBLE, BOOLEAN); a game data table is a plain table of those columns. game_scenario: the sample one.
CREATE TABLE IF NOT EXISTS gds_table_def (
  table_name VARCHAR(60) NOT NULL,
  column_name VARCHAR(60) NOT NULL,
  column_type VARCHAR(10) NOT NULL,
  column_seq INT NOT NULL,
  PRIMARY KEY (table_name, column_name)
);
CREATE TABLE IF NOT EXISTS game_scenario (
  software_id VARCHAR(30) NOT NULL,
  price_point INT NOT NULL,
  language_code VARCHAR(10) NOT NULL,
  division INT NOT NULL,
  scenario_index INT NOT NULL,
  scenario VARCHAR(200),
  prize_amount DOUBLE,
  PRIMARY KEY (software_id, price_point, language_code, division, scenario_index)
);
-- ===== end of game data store tables
-- ===== Session methods: the players of the operator's network server stand-in
-- ===== (stubs.ns.NSServiceStub) with their secure tokens, balances and open NS game session, the NS's
-- ===== transfers by transaction id, and the status (GameTxStatus code) of a game transaction that
-- ===== GameInProgressHandler looks for (1 in progress, 2 completed)
CREATE TABLE IF NOT EXISTS ns_player (
  ns_code VARCHAR(20) NOT NULL,
  skin_code VARCHAR(20) NOT NULL,
  unique_id VARCHAR(100) NOT NULL,
  secure_token VARCHAR(200) NOT NULL,
  token_expiry TIMESTAMP,
  currency_code VARCHAR(3) NOT NULL,
  country_code VARCHAR(10),
  balance DECIMAL(18,2) NOT NULL,
  app_session_id VARCHAR(100),
  last_notify VARCHAR(50),
  PRIMARY KEY (skin_code, unique_id)
);
CREATE TABLE IF NOT EXISTS ns_txn (
  txn_id VARCHAR(50) PRIMARY KEY,
  skin_code VARCHAR(20) NOT NULL,
  unique_id VARCHAR(100) NOT NULL,
  action VARCHAR(20) NOT NULL,
  wager_amount DECIMAL(18,2) NOT NULL,
  payout_amount DECIMAL(18,2) NOT NULL,
  balance DECIMAL(18,2) NOT NULL,
  create_ts TIMESTAMP NOT NULL
);
ALTER TABLE game_txn ADD COLUMN IF NOT EXISTS txn_status INT;
-- ===== end of session methods
-- ===== Game methods: GameStateManager keeps each game transaction of a player (GAME_TXN: a
-- ===== game round, its totals in the currency and its status, GameTxStatus code 1 in progress, 2 completed)
-- ===== and each event played in it (GAME_TXN_OUTCOME: state_seq numbers the events, outcome_xml the reduced
-- ===== outcome, full_outcome the outcome cached for the next play); xt_status of an event: P its wager/win is
-- ===== being sent to the NS (XT transfer, NS transaction id game_txn_id-state_seq), C the NS took it;
-- ===== xt_flow the XTFlowType of the event
CREATE SEQUENCE IF NOT EXISTS game_txn_seq START WITH 1000;
ALTER TABLE game_txn ADD COLUMN IF NOT EXISTS player_id BIGINT;
ALTER TABLE game_txn ADD COLUMN IF NOT EXISTS unique_id VARCHAR(100);
ALTER TABLE game_txn ADD COLUMN IF NOT EXISTS software_id VARCHAR(30);
ALTER TABLE game_txn ADD COLUMN IF NOT EXISTS game_txn_ref VARCHAR(64);
ALTER TABLE game_txn ADD COLUMN IF NOT EXISTS rng_txn_id VARCHAR(64);
ALTER TABLE game_txn ADD COLUMN IF NOT EXISTS channel_cd VARCHAR(10);
ALTER TABLE game_txn ADD COLUMN IF NOT EXISTS pres_type_cd VARCHAR(10);
ALTER TABLE game_txn ADD COLUMN IF NOT EXISTS tech_cd VARCHAR(10);
ALTER TABLE game_txn ADD COLUMN IF NOT EXISTS total_wager DECIMAL(18,2) DEFAULT 0;
ALTER TABLE game_txn ADD COLUMN IF NOT EXISTS total_payout DECIMAL(18,2) DEFAULT 0;
ALTER TABLE game_txn ADD COLUMN IF NOT EXISTS pending_amt DECIMAL(18,2) DEFAULT 0;
ALTER TABLE game_txn ADD COLUMN IF NOT EXISTS end_ts TIMESTAMP;
ALTER TABLE game_txn_outcome ADD COLUMN IF NOT EXISTS full_outcome CLOB;
ALTER TABLE game_txn_outcome ADD COLUMN IF NOT EXISTS persist_data CLOB;
ALTER TABLE game_txn_outcome ADD COLUMN IF NOT EXISTS wager_amt DECIMAL(18,2) DEFAULT 0;
ALTER TABLE game_txn_outcome ADD COLUMN IF NOT EXISTS payout_amt DECIMAL(18,2) DEFAULT 0;
ALTER TABLE game_txn_outcome ADD COLUMN IF NOT EXISTS xt_status CHAR(1) DEFAULT 'C';
ALTER TABLE game_txn_outcome ADD COLUMN IF NOT EXISTS xt_flow VARCHAR(30);
ALTER TABLE game_txn_outcome ADD COLUMN IF NOT EXISTS create_ts TIMESTAMP;
CREATE INDEX IF NOT EXISTS game_txn_player_ix ON game_txn (player_id, game_id);
-- ===== end of game methods
-- ===== Timers: what the timer jobs read and write. GAME_TXN: when the player was told of the
-- ===== game in progress (notify_ts), why a job or a user acted on it (auto_complete_reason
-- ===== AutoCompleteReasonEnum, action_reason, action_user_id -1 for a
-- ===== timer, action_comment) and the data centre that saved it. GAME_TXN_OUTCOME.xt_status J: a jackpot win of
-- ===== the jackpot system (JPS) that is still to be paid to the player (JPSJackpotReconcileTimer pays it).
-- ===== SKIN: what is done with a game left in progress for gip_action_days days (gip_action VR void and refund,
-- ===== PP partial payout), and after how many minutes since its last event a lottery game in progress is
-- ===== completed automatically (lottery_auto_complete_minutes) or its player notified (lottery_gip_notify_minutes).
-- ===== JPS_WIN: the jackpot wins of the JPS stand-in (stubs.jps.JPSServiceStub) by game transaction, W won, P paid.
ALTER TABLE game_txn ADD COLUMN IF NOT EXISTS notify_ts TIMESTAMP;
ALTER TABLE game_txn ADD COLUMN IF NOT EXISTS auto_complete_reason VARCHAR(20);
ALTER TABLE game_txn ADD COLUMN IF NOT EXISTS action_reason VARCHAR(500);
ALTER TABLE game_txn ADD COLUMN IF NOT EXISTS action_user_id INT;
ALTER TABLE game_txn ADD COLUMN IF NOT EXISTS action_comment VARCHAR(500);
ALTER TABLE game_txn ADD COLUMN IF NOT EXISTS data_center_id VARCHAR(20);
ALTER TABLE skin ADD COLUMN IF NOT EXISTS gip_action VARCHAR(2);
ALTER TABLE skin ADD COLUMN IF NOT EXISTS gip_action_days INT;
ALTER TABLE skin ADD COLUMN IF NOT EXISTS lottery_auto_complete_minutes INT;
ALTER TABLE skin ADD COLUMN IF NOT EXISTS lottery_gip_notify_minutes INT;
CREATE TABLE IF NOT EXISTS jps_win (
  txn_id VARCHAR(50) NOT NULL,
  jackpot_id VARCHAR(50) NOT NULL,
  jackpot_level INT NOT NULL,
  jackpot_type VARCHAR(10) NOT NULL,
  amount DECIMAL(18,2) NOT NULL,
  status CHAR(1) NOT NULL,
  create_ts TIMESTAMP NOT NULL,
  paid_ts TIMESTAMP,
  PRIMARY KEY (txn_id, jackpot_id)
);
-- ===== end of timers
