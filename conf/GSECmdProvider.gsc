<?xml version="1.0" encoding="UTF-8"?>
<CardProfile name="GSECmdProvider">
  <CommandGroup name="GSE">
    <Command className="com.velnetia.tools.gemxpresso.pilot.cmd.CmdGSEReset" cardServiceClassName="com.velnetia.opencard.service.gse.GSECardService"/>
    <Command className="com.velnetia.tools.gemxpresso.pilot.cmd.CmdGSEGetCardType" cardServiceClassName="com.velnetia.opencard.service.gse.GSECardService"/>
    <Command className="com.velnetia.tools.gemxpresso.pilot.cmd.CmdGSESelectApplet" cardServiceClassName="com.velnetia.opencard.service.gse.GSECardService"/>
    <Command className="com.velnetia.tools.gemxpresso.pilot.cmd.CmdGSEJavaCardLoad" cardServiceClassName="com.velnetia.opencard.service.gse.GSECardService"/>
    <Command className="com.velnetia.tools.gemxpresso.pilot.cmd.CmdGSEJavaCardInstall" cardServiceClassName="com.velnetia.opencard.service.gse.GSECardService"/>
    <Command className="com.velnetia.tools.gemxpresso.pilot.cmd.CmdGSESaveContext" cardServiceClassName="com.velnetia.opencard.service.gse.GSECardService"/>
    <Command className="com.velnetia.tools.gemxpresso.pilot.cmd.CmdGSERestoreContext" cardServiceClassName="com.velnetia.opencard.service.gse.GSECardService"/>
  </CommandGroup>
</CardProfile>
