<!DOCTYPE html>
<html>
<#include "pageHead.ftlh">
<#assign dut = models.dut>
<#assign m = dut.debugObject>
<h2>${dut.name} [${dut.typ}]</h2>
<table border="1">
<tr><td>Version</td><td>${m.automationVersion.versionString}</td></tr>
<tr><td>IPC state</td><td>${m.ipcState}</td></tr>
<tr><td>Mermaid state</td><td>${m.mermaidState}</td></tr>
<tr><td>Job</td><td>${m.job.string!m.job}</td></tr>
</table>
<#list ["setMermaidState", "setIpcState"] as meth>
<form action="/specialUi/changeVal">
<input type="hidden" name="temp" value="CutTableAutoModel"><input type="hidden" name="obj" value="${dut.uri2Obj}">
<input type="hidden" name="method" value="${meth}">${meth}: <input name="newVal0"> <input type="submit" value="set">
</form>
</#list>
</body>
</html>
