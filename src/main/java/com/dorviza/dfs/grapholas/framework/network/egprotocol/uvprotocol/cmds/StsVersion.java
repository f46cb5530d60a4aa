/*
 * Holds the build and version report fields that arrive as protocol parameters. getCoreVersion
 * combines them into an EGVersion, and getTyp maps the product name to XpsTyp. execute stores the
 * version first and the type second, and stops at the first model error. Parse failures inside
 * getCoreVersion or getTyp are not caught here and propagate out of execute.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds;

import com.dorviza.dfs.grapholas.framework.devicecontrol.client.xpscore.XpsTyp;
import com.dorviza.dfs.grapholas.framework.devicecontrol.client.xpscore.model.XpsCoreModelFeeder;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.Errors;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;
import com.dorviza.dfs.grapholas.framework.network.RespondType;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.Param;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgCommandsUV;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgMessageUV;
import com.dorviza.dfs.grapholas.framework.version.EGSimpleVersion;
import com.dorviza.dfs.grapholas.framework.version.EGVersion;
import com.dorviza.dfs.grapholas.framework.version.EGVersionFactory;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class StsVersion extends EgMessageUV {

	/**
	 * buildDate must match this pattern exactly, with a space between date and time and seconds
	 * present. Otherwise LocalDateTime.parse throws DateTimeParseException.
	 */
	private static final String ISODATEFORMAT = "yyyy-MM-dd HH:mm:ss";

	@Param(protName = "VERSION")
	public String versionStr;

	@Param(protName = "BUILD")
	public int buildNo;

	@Param(protName = "GITREV")
	public String revision;

	@Param(protName = "BUILDISODATE")
	public String buildDate;

	@Param(protName = "BUILDBYUSER")
	public String buildUser;

	@Param(protName = "ASVERSION")
	public String asVersion;

	@Param(protName = "GCCVERSION")
	public String gccVersion;
	
	@Param(protName = "OS")
	public String os;

	@Param(protName = "PRODUCT")
	public String product;

	public StsVersion() {
		super(EgCommandsUV.STSVERSION, EgCommandsUV.VERSION, RespondType.DATA);
	}

	public EGVersion getCoreVersion() {
		EGSimpleVersion tmp = EGVersionFactory.fromString(this.versionStr);
		// versionStr must contain at least one underscore, or index 1 is out of bounds. Only the
		// second segment is used: with buildUser "ci" and versionStr "1.2.3_rc_x", extra is
		// "ci_rc".
		String extra = this.buildUser + "_" + this.versionStr.split("_")[1];
		LocalDateTime bDate = fromIsoDate(this.buildDate);
		return new EGVersion(tmp.getMajor(), tmp.getMinor(), tmp.getPatchLevel(), this.buildNo, bDate, extra,
				this.revision);
	}

	public EGSimpleVersion getAutomationStudioVersion() {
		return EGVersionFactory.fromString(this.asVersion);
	}

	public EGSimpleVersion getGccVersion() {
		return EGVersionFactory.fromString(this.gccVersion);
	}

	private LocalDateTime fromIsoDate(String isoDateStr) {
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern(ISODATEFORMAT);
		return LocalDateTime.parse(isoDateStr, formatter);
	}

	/**
	 * product must equal an XpsTyp constant name exactly, or valueOf throws
	 * IllegalArgumentException. A null product throws NullPointerException.
	 */
	public XpsTyp getTyp() {
		return XpsTyp.valueOf(this.product);
	}

	@Override
	public UdmError execute(XpsCoreModelFeeder model, ConnectionIdentification id,
			MessageContainerSender<EgMessageUV> respChannel) {
		UdmError err = UdmError.NOERROR;
		// The version is set before the type. If setting the type fails, the version already
		// stored in the model stays set.
		if (model.setVersion(getCoreVersion()).hasError()) {
			err = Errors.CANNOTSETVAR.getUdmError("Unable to set XPSCore version");
		} else if (model.setType(this.getTyp()).hasError()) {
			err = Errors.CANNOTSETVAR.getUdmError("Unable to set XPSType");
		}
		return err;
	}

	/**
	 * Only versionStr, buildNo, buildUser and product are appended after the base description. The
	 * other fields are left out.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(super.toString());
		builder.append(" versionStr=");
		builder.append(this.versionStr);
		builder.append(", buildNo=");
		builder.append(this.buildNo);
		builder.append(", buildUser=");
		builder.append(this.buildUser);
		builder.append(", product=");
		builder.append(this.product);
		return builder.toString();
	}

}
