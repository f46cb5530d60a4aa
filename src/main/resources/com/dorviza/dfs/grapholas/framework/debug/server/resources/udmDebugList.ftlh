<!DOCTYPE html>
<html>
<#include "pageHead.ftlh">
<h2>Universal device models</h2>
<table border="1">
<tr><th>No</th><th>Class</th><th>State</th><th>Error</th></tr>
<#list models.server as udm>
<tr><td><a href="/udm/${udm?index}">${udm?index}</a></td><td>${udm.class.simpleName}</td><td>${(udm.actualState)!"-"}</td><td>${(udm.error)!"-"}</td></tr>
<#else>
<tr><td colspan="4">No device model running.</td></tr>
</#list>
</table>
</body>
</html>
