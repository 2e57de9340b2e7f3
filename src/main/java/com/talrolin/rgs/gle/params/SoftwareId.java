package com.talrolin.rgs.gle.params;

import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.talrolin.rgs.gle.util.exception.GLEException;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The software id of a game, <code>PPP-FFFF-TTT</code> (e.g. 200-1172-001): the product, the game family and the
 * title within the family. Family and title are read as the game specs carry them (see
 * <code>AbstractHisto.buildGameSpec</code>): the family id is <code>FFFF</code>, the game title
 * <code>FFFF-T</code>. The games of the families numbered from 1000 are run by the Game Logic Engine, those of lower
 * numbers are legacy online games. An id of another form is refused.
 */
public class SoftwareId implements Serializable {

    private static final long serialVersionUID = -6511357214480385402L;

    /** The first family number of the games that the GLE runs. */
    public static final int GLE_FIRST_FAMILY = 1000;

    private static final Pattern FORMAT = Pattern.compile("(\\d{3})-(\\d{4})-(\\d)(\\d{2})");

    private final String softwareId;
    private final String familyId;
    private final String gameTitle;

    /**
     * @param softwareId the software id
     * @throws GLEException if the id is not of the form PPP-FFFF-TTT
     */
    public SoftwareId(String softwareId) throws GLEException {
        Matcher m = FORMAT.matcher(softwareId == null ? "" : softwareId.trim());
        if (!m.matches()) {
            throw new GLEException(ExceptionModuleEnum.GE, 1009, "Invalid software id [" + softwareId + "].");
        }
        this.softwareId = m.group(0);
        this.familyId = m.group(2);
        this.gameTitle = m.group(2) + "-" + m.group(3);
    }

    /**
     * @param familyId a game family id (the game's family code)
     * @return true if the games of the family are run by the GLE
     */
    public static boolean isGleGame(String familyId) {
        try {
            return familyId != null && Integer.parseInt(familyId.trim()) >= GLE_FIRST_FAMILY;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public boolean isGleGame() {
        return isGleGame(familyId);
    }

    public String getFamilyId() {
        return familyId;
    }

    public String getGameTitle() {
        return gameTitle;
    }

    @Override
    public String toString() {
        return softwareId;
    }
}
