<?xml version="1.0" encoding="UTF-8"?>
<CardProfile name="RadCmdCustomizer">
  <CommandGroup name="Tools">
    <Command className="com.velnetia.tools.gemxpresso.pilot.cmd.CmdDes3"/>
  </CommandGroup>
</CardProfile>
