<!DOCTYPE html>
<html>
<#include "pageHead.ftlh">
<h2>Watch list</h2>
<table border="1">
<tr><th>Name</th><th>Type</th><th>Value</th><th></th></tr>
<#list objectList as item>
<tr><td>${item.name}</td><td>${item.typ}</td><td>${item.value}</td><td><a href="/watch?remove=${item.name?url('UTF-8')}">remove</a></td></tr>
<#else>
<tr><td colspan="4">Nothing watched. Add objects from the <a href="/investigate">class tree</a>.</td></tr>
</#list>
</table>
</body>
</html>
