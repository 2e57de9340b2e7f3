-- Sample data of the JDBCOutcomeProcessor example (README): one slot game, two skins, two denominations
-- and five transactions whose outcomes are kept as compact text (one as XML).
MERGE INTO game (game_id, game_name, game_family_cd) KEY (game_id) VALUES (101, 'Sample Slot', 'SLOT');
MERGE INTO skin (skin_cd, operator_cd) KEY (skin_cd) VALUES ('TSTA', 'TST');
MERGE INTO skin (skin_cd, operator_cd) KEY (skin_cd) VALUES ('TSTB', 'TST');
MERGE INTO denom (denom_id, currency_cd, denom_amount) KEY (denom_id) VALUES (901, 'GBP', 0.1);
MERGE INTO denom (denom_id, currency_cd, denom_amount) KEY (denom_id) VALUES (902, 'GBP', 1);
MERGE INTO game_txn (game_txn_id, skin_cd, game_id, denom_id, txn_ts) KEY (game_txn_id) VALUES
  (1, 'TSTA', 101, 901, TIMESTAMP '2024-01-05 10:00:00'),
  (2, 'TSTA', 101, 902, TIMESTAMP '2024-01-06 11:00:00'),
  (3, 'TSTA', 101, 901, TIMESTAMP '2024-03-01 09:00:00'),
  (4, 'TSTB', 101, 902, TIMESTAMP '2024-01-07 12:00:00'),
  (5, 'TSTA', 101, 902, TIMESTAMP '2024-01-08 13:00:00');
MERGE INTO game_txn_outcome (game_txn_id, state_seq, outcome_xml) KEY (game_txn_id, state_seq) VALUES
  (1, 1, 'outcome(denomid=901,wager=10,payout=0,game(STATE=base,symbols(R1=A,R2=K,R3=Q)))'),
  (2, 1, 'outcome(denomid=902,wager=5,payout=60,game(STATE=base,symbols(R1=7,R2=7,R3=7)))'),
  (3, 1, 'outcome(denomid=901,wager=10,payout=20,game(STATE=base,symbols(R1=A,R2=A,R3=K)))'),
  (4, 1, 'outcome(denomid=902,wager=2,payout=40,game(STATE=base,symbols(R1=Q,R2=Q,R3=J)))'),
  (5, 1, '<outcome><denomid>902</denomid><wager>1</wager><payout>3</payout><game><STATE>base</STATE></game></outcome>'),
  (5, 2, 'outcome(denomid=902,wager=0,payout=15,game(STATE=bonus,symbols(R1=B\,S,R2=B,R3=B)))');
