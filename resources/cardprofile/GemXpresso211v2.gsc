<?xml version="1.0" encoding="UTF-8"?>
<CardProfile name="GemXpresso211v2">
  <CommandGroup name="Card Manager">
    <Command className="com.velnetia.tools.gemxpresso.pilot.cmd.CmdAuthenticate" cardServiceClassName="com.velnetia.opencard.service.op.vop.vop211.CardServiceVOP211"/>
    <Command className="com.velnetia.tools.gemxpresso.pilot.cmd.CmdPutKey" cardServiceClassName="com.velnetia.opencard.service.op.vop.vop211.CardServiceVOP211"/>
    <Command className="com.velnetia.tools.gemxpresso.pilot.cmd.CmdChangePIN" cardServiceClassName="com.velnetia.opencard.service.op.vop.vop211.CardServiceVOP211"/>
    <Command className="com.velnetia.tools.gemxpresso.pilot.cmd.CmdGetDataVOP211" cardServiceClassName="com.velnetia.opencard.service.op.vop.vop211.CardServiceVOP211"/>
    <Command className="com.velnetia.tools.gemxpresso.pilot.cmd.CmdPutDataVOP211" cardServiceClassName="com.velnetia.opencard.service.op.vop.vop211.CardServiceVOP211"/>
    <Command className="com.velnetia.tools.gemxpresso.pilot.cmd.CmdSetStatusOP201" cardServiceClassName="com.velnetia.opencard.service.op.vop.vop211.CardServiceVOP211"/>
    <Command className="com.velnetia.tools.gemxpresso.pilot.cmd.CmdGetStatus" cardServiceClassName="com.velnetia.opencard.service.op.vop.vop211.CardServiceVOP211"/>
    <Command className="com.velnetia.tools.gemxpresso.pilot.cmd.CmdGetMemorySpace" cardServiceClassName="com.velnetia.opencard.service.op.vop.vop211.CardServiceVOP211"/>
  </CommandGroup>
  <CommandGroup name="Load and Install">
    <Command className="com.velnetia.tools.gemxpresso.pilot.cmd.CmdLoadFromJar" cardServiceClassName="com.velnetia.opencard.service.op.vop.vop211.CardServiceVOP211"/>
    <Command className="com.velnetia.tools.gemxpresso.pilot.cmd.CmdInstallVOP211" cardServiceClassName="com.velnetia.opencard.service.op.vop.vop211.CardServiceVOP211"/>
    <Command className="com.velnetia.tools.gemxpresso.pilot.cmd.CmdQLoad" cardServiceClassName="com.velnetia.opencard.service.op.vop.vop211.CardServiceVOP211"/>
    <Command className="com.velnetia.tools.gemxpresso.pilot.cmd.CmdDelete" cardServiceClassName="com.velnetia.opencard.service.op.vop.vop211.CardServiceVOP211"/>
  </CommandGroup>
  <CommandGroup name="Applet">
    <Command className="com.velnetia.tools.gemxpresso.pilot.cmd.CmdSelect" cardServiceClassName="com.velnetia.opencard.service.op.vop.vop211.CardServiceVOP211"/>
    <Command className="com.velnetia.tools.gemxpresso.pilot.cmd.CmdSendAPDU" cardServiceClassName="com.velnetia.opencard.service.op.vop.vop211.CardServiceVOP211"/>
    <Command className="com.velnetia.tools.gemxpresso.pilot.cmd.CmdReset" cardServiceClassName="com.velnetia.opencard.service.op.vop.vop211.CardServiceVOP211"/>
  </CommandGroup>
  <CardManager>
    <KeyFile uri="GXP211_PK.properties"/>
  </CardManager>
  <CryptoSettings isLimited="false"/>
  <ConversionSettings>
    <Converter name="Java Card 2.1 converter" className="com.sun.javacard.converter.Converter" classPath="../../target/classes">
      <Parameter name="classes_directory"> -classdir </Parameter>
      <Parameter name="export_path"> -exportpath </Parameter>
      <Parameter name="32Bits_integer_supported"> -i </Parameter>
      <Parameter name="output_directory"> -d </Parameter>
      <Parameter name="out"> -out CAP EXP JCA </Parameter>
      <Parameter name="applet_aid"> -applet </Parameter>
      <Parameter name="applet_name" type="class name"></Parameter>
      <Parameter name="package_name"> </Parameter>
      <Parameter name="package_aid"> </Parameter>
      <Parameter name="version"> </Parameter>
    </Converter>
    <SystemExportPath>../exportfiles</SystemExportPath>
  </ConversionSettings>
  <DeploymentSettings name="card">
    <CapBuilder className="com.velnetia.tools.gemxpresso.JarToCap">
      <Parameter name="arg1"></Parameter>
      <Parameter name="arg2"></Parameter>
    </CapBuilder>
    <DefaultLoad>
      <Command className="com.velnetia.tools.gemxpresso.pilot.cmd.CmdAuthenticate" cardServiceClassName="com.velnetia.opencard.service.op.vop.vop211.CardServiceVOP211" comment="Open a secure channel with the card manager">
        <Parameter name="keyVersion">13</Parameter>
        <Parameter name="keyIndex">0</Parameter>
        <Parameter name="isDefaultKeySetVersion">true</Parameter>
        <Parameter name="isEnciphered">false</Parameter>
        <Parameter name="isMacing">false</Parameter>
        <Parameter name="isDefaultSecurityDomain">true</Parameter>
        <Parameter name="isSecurityDomainSelection">true</Parameter>
        <Parameter name="targetFile">resources/targets/GXP211_PK.properties</Parameter>
        <Parameter name="securityDomainAID">A0 00 00 00 18 43 4D 00</Parameter>
      </Command>
      <Command className="com.velnetia.tools.gemxpresso.pilot.cmd.CmdLoadFromJar" cardServiceClassName="com.velnetia.opencard.service.op.vop.vop211.CardServiceVOP211" comment="Load the package">
        <Parameter name="packageAID"></Parameter>
        <Parameter name="securityDomainAID">A0 00 00 00 18 43 4D 00</Parameter>
        <Parameter name="loadParameter"></Parameter>
        <Parameter name="fileName"></Parameter>
      </Command>
    </DefaultLoad>
    <DefaultInstall>
      <Command className="com.velnetia.tools.gemxpresso.pilot.cmd.CmdInstallVOP211" cardServiceClassName="com.velnetia.opencard.service.op.vop.vop211.CardServiceVOP211" comment="Install the applet">
        <Parameter name="appletAID"></Parameter>
        <Parameter name="instanceAID"></Parameter>
        <Parameter name="packageAID"></Parameter>
        <Parameter name="properties"></Parameter>
        <Parameter name="installParametersOption">false</Parameter>
        <Parameter name="applicationSpecificParameter"></Parameter>
        <Parameter name="nonVolatileCodeSpaceLimitParameter"></Parameter>
        <Parameter name="volatileDataSpaceLimitParameter"></Parameter>
        <Parameter name="nonVolatileDataSpaceLimitParameter"></Parameter>
        <Parameter name="othersParameter"></Parameter>
        <Parameter name="isSelectable">true</Parameter>
      </Command>
    </DefaultInstall>
  </DeploymentSettings>
</CardProfile>
