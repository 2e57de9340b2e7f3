/*
 * Checks the free-spin payline results of a slot game against a fixed pay table. It builds up
 * totals over many calls to validate, and then tally prints those totals and compares them with a
 * coin-out figure. Each validate call reads one outcome node. A completed base game with zero
 * free-spin pay, coming after a FREE_SPIN state, counts as a consolation. In the FREE_SPIN state,
 * each of 25 payline names is matched against the table. The three maps and the consolation
 * counter are instance state that nothing shown clears, so one instance should see every outcome
 * of a run before tally is called.
 */
package com.mitatia.rgs.common.histo;

import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.common.game.GameUtils;
import com.mitatia.rgs.util.data.DataNodeUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BattleshipDotProdValidate {
	/**
	 * Occurrence count keyed by the payline name string exactly as read from the outcome, so a
	 * name carrying extra text beyond the table entry gets its own key.
	 */
	Map<String,Integer> counterMap = new HashMap<String,Integer>();
	/**
	 * Running total per payline name of table pay times the spin's PAY_MULTIPLIER; tally sums
	 * these values as the symbol pay.
	 */
	Map<String,Double> payMap = new HashMap<String,Double>();
	/**
	 * Running total per payline name of table pay with no multiplier applied, used only for
	 * printing in tally.
	 */
	Map<String,Double> originalPaysMap = new HashMap<String,Double>();
	/**
	 * Number of completed games judged to be consolations; tally values each one at 100.
	 */
	int consolationCounter = 0;
	/**
	 * Selects console printing over trace logging in tally and enables the mismatch printout in
	 * validate.
	 */
	boolean DEBUG = true;
	
//	FIVE_CARRIER, 750
//	FIVE_DESTROYER  750
//	FIVE_FRIGATE 500
//	FIVE_SUBMARINE 500
//	FIVE_ACE 200
//	FIVE_KING 200
//	FIVE_QUEEN 150
//	FIVE_JACK 150
//	FIVE_TEN 100
//	FIVE_NINE 100
//	FOUR_CARRIER 150
//	FOUR_DESTROYER 150
//	FOUR_FRIGATE 100
//	FOUR_SUBMARINE 100
//	FOUR_ACE 50
//	FOUR_KING 50
//	FOUR_QUEEN 30
//	FOUR_JACK 30
//	FOUR_TEN 20
//	FOUR_NINE 20
//	THREE_CARRIER 30
//	THREE_DESTROYER 30
//	THREE_FRIGATE 20
//	THREE_SUBMARINE 20
//	THREE_ACE 15
//	THREE_KING 15
//	THREE_QUEEN 10
//	THREE_JACK 10
//	THREE_TEN 5
//	THREE_NINE 5
//	FIVE_WILD 1000
//	FOUR_WILD 250
//	THREE_WILD 50
	
	String[] payNamesArr = {"FIVE_CARRIER",
			"FIVE_DESTROYER",
			"FIVE_FRIGATE",
			"FIVE_SUBMARINE",
			"FIVE_ACE",
			"FIVE_KING",
			"FIVE_QUEEN",
			"FIVE_JACK",
			"FIVE_TEN",
			"FIVE_NINE",
			"FOUR_CARRIER",
			"FOUR_DESTROYER",
			"FOUR_FRIGATE",
			"FOUR_SUBMARINE",
			"FOUR_ACE",
			"FOUR_KING",
			"FOUR_QUEEN",
			"FOUR_JACK",
			"FOUR_TEN",
			"FOUR_NINE",
			"THREE_CARRIER",
			"THREE_DESTROYER",
			"THREE_FRIGATE",
			"THREE_SUBMARINE",
			"THREE_ACE",
			"THREE_KING",
			"THREE_QUEEN",
			"THREE_JACK",
			"THREE_TEN",
			"THREE_NINE",
			"FIVE_WILD",
			"FOUR_WILD",
			"THREE_WILD"};
	
	/**
	 * Table pays, index-aligned with payNamesArr: both hold 33 entries, so entry i of one
	 * describes entry i of the other, and reordering either one breaks every match.
	 */
	int[] pays = new int[]{750,
			750,
			500,
			500,
			200,
			200,
			150,
			150,
			100,
			100,
			150,
			150,
			100,
			100,
			50,
			50,
			30,
			30,
			20,
			20,
			30,
			30,
			20,
			20,
			15,
			15,
			10,
			10,
			5,
			5,
			1000,
			250,
			50};
	
	
	/**
	 * Called once per outcome: result decides completion, mStateName picks the branch, and
	 * mHistoInfo supplies the payouts node for the FREE_SPIN state.
	 */
	void validate(IDataNode result, HistoInfo mHistoInfo, String mStateName, IDataNode outcome) {
		try {
			// TOTAL_FREE_SPIN_PAY and IS_FREE_SPIN default to 0 when absent, which makes an
			// outcome lacking them look like a zero-pay base game.
			double totalPay = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/GAME/TOTAL_FREE_SPIN_PAY", 0);
			int isFreeSpin = DataNodeUtil.getInt(outcome, "//outcome/game/wagers/GAME/IS_FREE_SPIN", 0);
			String lastState = DataNodeUtil.getString(outcome, "//outcome/game/wagers/GAME/LAST_STATE");
			
			// An exception from any read or comparison in this block leaves consolationCounter
			// unchanged and, because the catch is local, does not stop the payline pass below.
			if(GameUtils.isComplete(result)){
				if(isFreeSpin == 0 && totalPay == 0){
					if(lastState.equals("FREE_SPIN")){
						// Example: a complete game with IS_FREE_SPIN 0, total free-spin pay 0 and
						// LAST_STATE FREE_SPIN adds one here, worth 100 in tally.
						consolationCounter++;
					}
				}
			}
		
		} catch (Exception e) {
			// missing values are ignored
		}
		
		// Payline matching runs only in the FREE_SPIN state; every other state contributes just
		// the consolation check above.
		if (mStateName.equals("FREE_SPIN")){
			try {
				// A failure while fetching this node lands in the catch below, so no payline of
				// this outcome is counted.
				IDataNode payouts = (IDataNode) mHistoInfo.getPayouts().get(mStateName);
				
				payouts.getChildren().listMapIterator();
				
				
				// A missing PAY_MULTIPLIER defaults to 0, which adds nothing to payMap while
				// counterMap and originalPaysMap still grow.
				int multiplier = DataNodeUtil.getInt(outcome, "//outcome/game/wagers/GAME/PAY_MULTIPLIER", 0);
				
				// The 25 payline pays are read highest first but placed into outcomePaysArr by
				// number, so element i holds FS_PAYLINEi_PAY; an absent pay defaults to 0.
				Double payTwentyFour = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE24_PAY", 0);
				Double payTwentyThree = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE23_PAY", 0);
				Double payTwentyTwo = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE22_PAY", 0);
				Double payTwentyOne = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE21_PAY", 0);
				Double payTwenty = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE20_PAY", 0);
				Double payNineteen = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE19_PAY", 0);
				Double payEighteen = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE18_PAY", 0);
				Double paySeventeen = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE17_PAY", 0);
				Double paySixteen = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE16_PAY", 0);
				Double payFifteen = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE15_PAY", 0);
				Double payFourteen = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE14_PAY", 0);
				Double payThirteen = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE13_PAY", 0);
				Double payTwelve = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE12_PAY", 0);
				Double payEleven = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE11_PAY", 0);
				Double payTen = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE10_PAY", 0);
				Double payNine = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE9_PAY", 0);
				Double payEight = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE8_PAY", 0);
				Double paySeven = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE7_PAY", 0);
				Double paySix = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE6_PAY", 0);
				Double payFive = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE5_PAY", 0);
				Double payFour = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE4_PAY", 0);
				Double payThree = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE3_PAY", 0);
				Double payTwo = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE2_PAY", 0);
				Double payOne = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE1_PAY", 0);
				Double payZero = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE0_PAY", 0);
		
				Double[] outcomePaysArr = new Double[]{	payZero, 
											payOne, 
											payTwo, 
											payThree, 
											payFour, 
											payFive, 
											paySix, 
											paySeven, 
											payEight, 
											payNine, 
											payTen, 
											payEleven, 
											payTwelve, 
											payThirteen, 
											payFourteen, 
											payFifteen, 
											paySixteen, 
											paySeventeen, 
											payEighteen,
											payNineteen,
											payTwenty,
											payTwentyOne,
											payTwentyTwo,
											payTwentyThree,
											payTwentyFour};
				
				// The names are gathered the same way, giving outcomePayLineNamesArr the same
				// indexing as outcomePaysArr.
				String payNameTwentyFour = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE24_PAY_NAME");
				String payNameTwentyThree = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE23_PAY_NAME");
				String payNameTwentyTwo = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE22_PAY_NAME");
				String payNameTwentyOne = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE21_PAY_NAME");
				String payNameTwenty = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE20_PAY_NAME");
				String payNameNineteen = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE19_PAY_NAME");
				String payNameEighteen = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE18_PAY_NAME");
				String payNameSeventeen = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE17_PAY_NAME");
				String payNameSixteen = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE16_PAY_NAME");
				String payNameFifteen = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE15_PAY_NAME");
				String payNameFourteen = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE14_PAY_NAME");
				String payNameThirteen = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE13_PAY_NAME");
				String payNameTwelve = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE12_PAY_NAME");
				String payNameEleven = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE11_PAY_NAME");
				String payNameTen = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE10_PAY_NAME");
				String payNameNine = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE9_PAY_NAME");
				String payNameEight = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE8_PAY_NAME");
				String payNameSeven = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE7_PAY_NAME");
				String payNameSix = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE6_PAY_NAME");
				String payNameFive = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE5_PAY_NAME");
				String payNameFour = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE4_PAY_NAME");
				String payNameThree = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE3_PAY_NAME");
				String payNameTwo = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE2_PAY_NAME");
				String payNameOne = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE1_PAY_NAME");
				String payNameZero = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINES/FS_PAYLINE0_PAY_NAME");
				
				 String[] outcomePayLineNamesArr = new String[]{
						payNameZero,
						payNameOne,
						payNameTwo,
						payNameThree,
						payNameFour,
						payNameFive,
						payNameSix,
						payNameSeven,
						payNameEight,
						payNameNine,
						payNameTen,
						payNameEleven,
						payNameTwelve,
						payNameThirteen,
						payNameFourteen,
						payNameFifteen,
						payNameSixteen,
						payNameSeventeen,
						payNameEighteen,
						payNameNineteen,
						payNameTwenty,
						payNameTwentyOne,
						payNameTwentyTwo,
						payNameTwentyThree,
						payNameTwentyFour
				};
				
				
				//Go through every payline, determine what pay name occured and add the appropriate pay
				//Track how many occurrances there are
				for (int payLineIndex = 0; payLineIndex < outcomePayLineNamesArr.length; payLineIndex++) {
					// Each payline name is tested against all 33 table names with no exit on a
					// match, so every table name it contains is processed.
					for (int nameIndex = 0; nameIndex < payNamesArr.length; nameIndex++) {
						// A payline whose name is the literal text "null" is skipped before any
						// table name is tested against it.
						if(outcomePayLineNamesArr[payLineIndex].equals("null")){
							break;
						}
						
						// This is a substring test, so a payline name that wraps a table name such
						// as FOUR_CARRIER in extra text still matches that entry.
						if(outcomePayLineNamesArr[payLineIndex].contains(payNamesArr[nameIndex])){
							
							// Compares the outcome's own pay, unboxed to double, with the table
							// pay before any multiplier. Example: a pay of 150.0 on a FOUR_CARRIER
							// payline equals 150 and prints nothing.
							if(outcomePaysArr[payLineIndex] != pays[nameIndex]){
								if(DEBUG){
									System.out.println("Pay " + outcomePaysArr[payLineIndex] +" for payline " + payLineIndex + ", " +
												"and PayName " + payNamesArr[nameIndex] +
												" does not match expected pay of " + pays[nameIndex]);
								}
							}
							
							//Now start counting
							
							Integer counter = counterMap.get(outcomePayLineNamesArr[payLineIndex]);
							// The first occurrence of this exact name string starts from zero.
							if(counter == null){
								counter = 0;
							}
							counter++;
							counterMap.put(outcomePayLineNamesArr[payLineIndex], counter);
							
							
							Double pay = payMap.get(outcomePayLineNamesArr[payLineIndex]);
							
							Double origPay = originalPaysMap.get(outcomePayLineNamesArr[payLineIndex]);
							if(origPay == null){
								origPay = 0.0;
							}
							// Example: a FOUR_CARRIER payline with multiplier 2 adds 1 to its
							// count, 150 here and 300 to payMap below.
							origPay = (origPay+pays[nameIndex]);
							originalPaysMap.put(outcomePayLineNamesArr[payLineIndex], origPay);
							
							if(pay == null){
								pay = 0.0;
							}
							// The product pays[nameIndex] * multiplier is computed in int and then
							// added to the Double total.
							pay = (pay+(pays[nameIndex] * multiplier));
							payMap.put(outcomePayLineNamesArr[payLineIndex], pay);
						}
					}
				}
				
			} catch (Exception e) {
				// Any failure in this branch ends matching for the rest of this outcome, while
				// totals already added for earlier paylines stay in the maps.
				e.printStackTrace();
			}
		}
		
		
	}

	/**
	 * Prints the collected occurrences and pays and compares their total with coinOut.
	 */
	public void tally(int coinIn, double coinOut) {
		// payMap's key set and entry set, plus the entry sets of the other two maps, drive the
		// printouts; each entry prints as key=value.
		Set paid = payMap.keySet();
		Set names = payMap.entrySet();
		Set originalPaid = originalPaysMap.entrySet();
		Set counterKeys = counterMap.entrySet();
		
		
		Iterator paysItr = paid.iterator();
		Iterator namesItr = names.iterator();
		Iterator namesCounterItr = counterKeys.iterator();
		Iterator originalPaysItr = originalPaid.iterator();
		
		double symbolPays = 0;
		// Each consolation counts as a fixed 100 toward the expected total.
		double consolationPay = consolationCounter * 100;

		
		// Each occurrence count is printed once, to the console when DEBUG is set and to the trace
		// log otherwise.
		while(namesCounterItr.hasNext()){
			if(DEBUG){
				System.out.println("Occurrences  : " + namesCounterItr.next());
			} else {
				LogFacade.logTrace(BattleshipDotProdValidate.class, "Occurrences  : " + namesCounterItr.next());
			}
			
		}
		
		// Sums every payMap value into symbolPays; the entry printed alongside comes from a second
		// iterator over the same map, advanced once per key.
		while (paysItr.hasNext()) {

			Double num = payMap.get(paysItr.next());
			
			symbolPays = symbolPays+num;
			
			if(DEBUG){
				if(namesItr.hasNext()){
					if(DEBUG){
						System.out.println("Pay for " + namesItr.next());
					} else {
						LogFacade.logTrace(BattleshipDotProdValidate.class, "Pay for " + namesItr.next());
					}
				}
			}
			
		}

		// Prints each unmultiplied total once; the inner hasNext repeats the loop condition.
		while (originalPaysItr.hasNext()) {
			if(DEBUG){
				if(originalPaysItr.hasNext()){
					if(DEBUG){
						System.out.println("Pays without multiplier for " + originalPaysItr.next());
					} else {
						LogFacade.logTrace(BattleshipDotProdValidate.class, "Pays without multiplier for " + originalPaysItr.next());
					}
				}
			}
			
		}
		
		
		// Exact double equality decides which message is written. Example: 2 consolations and
		// symbol pays of 450.0 need a coinOut of exactly 650.0 to match.
		if(coinOut != consolationPay+symbolPays){
			LogFacade.logTrace(BattleshipDotProdValidate.class, "Total Pay of " + (symbolPays + consolationPay) + " does not match coin out of " + coinOut);
			if(DEBUG){System.out.println("Total Pay of " + (symbolPays + consolationPay) + " does not match coin out of " + coinOut);}
		}else{
			LogFacade.logTrace(BattleshipDotProdValidate.class, "Total Pay of symbolPays:" + symbolPays + " + consolationPay:" + consolationPay + " = " + 
					(symbolPays+consolationPay) + ", this matches coin out of " + coinOut);
			if(DEBUG){System.out.println("Total Pay of symbolPays:" + symbolPays + " + consolationPay:" + consolationPay + " = " + 
					(symbolPays+consolationPay) + ", this matches coin out of " + coinOut);}
		}
		
		
	}
	
	
	
}
