package com.mitatia.rgs.util.game.attributes;

/**
 * Maps the old launch parameters (channel, and a presentation type that named the technology) to the new channel,
 * presentation type and technology: the mobile channel plays HTML, MINI is the small window of the Flash client.
 */
public final class ChanPresTechOldNewMapper {

    private static final ChanPresTechOldNewMapper INSTANCE = new ChanPresTechOldNewMapper();

    /** The new channel, presentation type and technology of an old launch. */
    public static final class NewResult {
        public final ChannelEnum channel;
        public final PresentationTypeEnum presentation;
        public final TechnologyEnum technology;

        NewResult(ChannelEnum channel, PresentationTypeEnum presentation, TechnologyEnum technology) {
            this.channel = channel;
            this.presentation = presentation;
            this.technology = technology;
        }
    }

    private ChanPresTechOldNewMapper() {
    }

    public static ChanPresTechOldNewMapper getIntance() {
        return INSTANCE;
    }

    /**
     * @return the new channel, presentation type and technology of the old channel and presentation type
     */
    public NewResult toNewResult(DeprecatedChannelEnum channel, DeprecatedPresentationTypeEnum presentation) {
        ChannelEnum newChannel = channel == DeprecatedChannelEnum.MOB ? ChannelEnum.MOB : ChannelEnum.INT;
        if (newChannel == ChannelEnum.MOB || presentation == DeprecatedPresentationTypeEnum.HTML) {
            return new NewResult(newChannel, PresentationTypeEnum.STD, TechnologyEnum.HTML);
        }
        if (presentation == DeprecatedPresentationTypeEnum.MINI) {
            return new NewResult(newChannel, PresentationTypeEnum.MINI, TechnologyEnum.FLSH);
        }
        return new NewResult(newChannel, PresentationTypeEnum.STD, TechnologyEnum.FLSH);
    }
}
