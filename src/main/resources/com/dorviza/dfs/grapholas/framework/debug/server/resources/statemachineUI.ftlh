<!DOCTYPE html>
<html>
<#include "pageHead.ftlh">
<#assign dut = models.dut>
<#assign sm = dut.debugObject>
<h2>${dut.name} [${dut.typ}]</h2>
<table border="1">
<tr><td>State</td><td>${(sm.currentState)!"-"}</td></tr>
<tr><td>Sub state</td><td>${sm.subState}</td></tr>
<tr><td>Run state</td><td>${(sm.runState)!"-"}</td></tr>
<tr><td>Error</td><td>${(sm.error)!"-"}</td></tr>
<tr><td>Since last run</td><td>${sm.millisSinceLastRun?c} ms</td></tr>
</table>
<p><#list ["setRun", "setPause", "setStop", "reset"] as meth><a href="/specialUi/changeVal?temp=StateMachine&amp;obj=${dut.uri2Obj?url('UTF-8')}&amp;method=${meth}">${meth}</a> </#list></p>
</body>
</html>
